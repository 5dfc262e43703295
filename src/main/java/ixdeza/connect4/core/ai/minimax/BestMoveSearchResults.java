package ixdeza.connect4.core.ai.minimax;

import java.util.List;

/**
 * Value object which contains the results of a minimax search:
 * <ul>
 *    <li>List of columns which had the best move (there can be more than one).</li>
 *    <li>The value computed for the best move.</li>
 *    <li>Whether the {@link ixdeza.connect4.core.model.Board} used in the search-tree
 *        was symmetry pruned (used in determining whether to randomly select a move or not).</li>
 * </ul>
 */
public final class BestMoveSearchResults
{
   /**
    * Held as given, not copied. AlphaBetaSearch passes its own reused list.
    */
   private final List<? extends Integer> bestMoves;
   /**
    * AggressiveSearch treats Integer.MAX_VALUE - 1 and its negation as the win and loss targets.
    */
   private final int value;
   /**
    * Taken from the traverser's board after the search has returned.
    */
   private final boolean symmetryPruned;

   /**
    * Constructs a {@code BestMoveSearchResults} object with the minimax search results.
    *
    * @param bestMoves List of columns which had the best move (there can be more than one).
    * @param value The value computed for the best move.
    * @param symmetryPruned Whether the {@link ixdeza.connect4.core.model.Board} used in the search-tree
    *                       was symmetry pruned (used in determining whether to randomly select a move or not).
    */
   public BestMoveSearchResults(List<? extends Integer> bestMoves, int value, boolean symmetryPruned)
   {
      this.bestMoves = bestMoves;
      this.value = value;
      this.symmetryPruned = symmetryPruned;
   }

   /**
    * Returns the columns that contain the best to drop the next game piece.
    *
    * @return The columns that contain the best to drop the next game piece.
    */
   public List<? extends Integer> getBestMoves()
   {
      return bestMoves;
   }

   /**
    * Returns the value of the best move.
    *
    * @return The value of the best move.
    */
   public int getValue()
   {
      return value;
   }

   /**
    * Returns whether the underlying {@link ixdeza.connect4.core.model.Board} used to compute
    * the best moves was symmetry pruned (used in determining whether to randomly select a move or not).
    *
    * @return Whether the underlying {@link ixdeza.connect4.core.model.Board} used to compute the best moves
    *         was symmetry pruned.
    */
   public boolean getSymmetryPruned()
   {
      return symmetryPruned;
   }
}
