package ixdeza.connect4.core.ai.minimax;

import ixdeza.connect4.core.ai.Strategy;

import java.io.Serializable;

/**
 * Provides an interface for minimax algorithms for searching for the best move
 * on a {@link ixdeza.connect4.core.model.Board} which is being traversed.
 *
 * @see {@link ixdeza.connect4.core.ai.minimax.AlphaBetaSearch}
 */
public interface MinimaxSearch extends Serializable
{
   /**
    * Returns a {@link BestMoveSearchResults} for a given {@link Strategy} and a {@link BoardTraverser}.
    * <p/>
    * Whether {@link BoardTraverser} has other concurrent users is not defined and if that is the case
    * behaviour will be undefined.
    * </p>
    *
    * @param strategy Used to value the nodes of the state-tree.
    * @param traverser Used to traverse a state-tree.
    * @return Returns a {@link BestMoveSearchResults} for a given {@link Strategy} and a {@link BoardTraverser}.
    */
   BestMoveSearchResults findBestMove(Strategy strategy, BoardTraverser traverser);
   /**
    * Plies below the root. AlphaBetaSearch scores the root's children directly at depth 1.
    */
   void setSearchDepth(int depth);
   /**
    * AggressiveSearch lowers this temporarily and restores it before findBestMove returns.
    */
   int getSearchDepth();
}
