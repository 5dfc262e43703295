/*
 * Runs a negamax search with alpha-beta pruning over the board's state tree by driving a
 * BoardTraverser step by step: each level is entered, each child move is made and scored
 * recursively with negated bounds, and the move is then undone. The root loop collects every
 * column that ties or beats the best score so far. findBestMove wraps that list with the score and
 * the board's symmetry flag. If the current thread is interrupted, any level returns 0 early.
 */
package ixdeza.connect4.core.ai.minimax;

import ixdeza.connect4.core.ai.Strategy;
import ixdeza.connect4.core.collection.NonAllocatingList;

import java.util.List;

/**
 * Implementation of the minimax algorithm with alpha-beta pruning.
 */
public final class AlphaBetaSearch implements MinimaxSearch
{
   private static final long serialVersionUID = 3992905760227410244L;
   
   private int depth;
   /**
    * Cleared and refilled by every findBestMove call, and each returned result refers to this same
    * instance, so an earlier result changes when the next search runs.
    */
   private final List<Integer> bestMoves = new NonAllocatingList<Integer>();

   @Override
   public void setSearchDepth(int depth)
   {
      this.depth = depth;
   }

   @Override
   public int getSearchDepth()
   {
      return depth;
   }

   /**
    * Returns the list of best moves as determined by the provided {@code Strategy}
    *
    * @param strategy Determines what type of moves to evaluate as good moves (obviously).
    * @return A {@code List} of "best" moves plus the value of the ideal move.
    */
   @Override
   public BestMoveSearchResults findBestMove(Strategy strategy, BoardTraverser traverser)
   {
      int value;

      bestMoves.clear();
      value = alphaBetaRoot(depth, strategy, traverser, bestMoves);

      return new BestMoveSearchResults(bestMoves, value, traverser.isSymmetrical());
   }

   private static int alphaBetaRoot(int depth, Strategy strategy, BoardTraverser traverser, List<Integer> bestMoves)
   {
      int bestFirstMoveValue;
      int childNodeValue;

      if (testInterrupt())
      {
         return 0;
      }

      // Starts at -(Integer.MAX_VALUE - 1), so negating it stays within int range.
      bestFirstMoveValue = -Integer.MAX_VALUE + 1;

      traverser.enterNextNodeLevel();
      while (traverser.hasMoreChildrenNodes())
      {
         if (testInterrupt())
         {
            return 0;
         }
         traverser.enterNextChildNode();
         // Once a best exists, the child's beta is 1 - best, so only moves strictly worse are cut
         // early. For example, with best 5 the child's beta is -4, and a child proving at least -4
         // means the move scores at most 4. A move that ties 5 still gets its exact score and is
         // recorded.
         childNodeValue = -alphaBeta(depth - 1, -Integer.MAX_VALUE + 1,
                                     -(bestFirstMoveValue > (-Integer.MAX_VALUE + 1) ? bestFirstMoveValue - 1 :
                                         bestFirstMoveValue), strategy, traverser);
         recordBestMove(bestFirstMoveValue, childNodeValue, traverser.getColumn(), bestMoves);
         bestFirstMoveValue = Math.max(bestFirstMoveValue, childNodeValue);
         traverser.exitChildNode();
      }
      traverser.returnToPriorNodeLevel();

      return bestFirstMoveValue;
   }

   private static boolean testInterrupt()
   {
      return Thread.currentThread().isInterrupted();
   }

   private static int alphaBeta(int depth, int alpha, int beta, Strategy strategy, BoardTraverser traverser)
   {
      int evalScore;

      if (testInterrupt())
      {
         return 0;
      }

      traverser.enterNextNodeLevel();
      if (depth == 0 || traverser.isTerminalNode())
      {
         evalScore = traverser.getNodeValue(strategy);
      }
      else
      {
         while (traverser.hasMoreChildrenNodes())
         {
            traverser.enterNextChildNode();
            // The child's score is from the opponent's side, so it is negated and searched with
            // the window swapped and negated.
            evalScore = -alphaBeta(depth - 1, -beta, -alpha, strategy, traverser);
            alpha = Math.max(alpha, evalScore);
            traverser.exitChildNode();
            if (beta <= alpha)
            {
               break;
            }
         }
         // Returns alpha, so the result is clamped to the window it was given.
         evalScore = alpha;
      }
      traverser.returnToPriorNodeLevel();

      return evalScore;
   }

   private static void recordBestMove(int oldBestValue, int currentMoveValue, int column, List<Integer> bestMoves)
   {
      // A strictly better score restarts the list, and an equal score appends to it, so all tied
      // columns are kept.
      if (currentMoveValue > oldBestValue)
      {
         bestMoves.clear();
      }
      if (currentMoveValue >= oldBestValue)
      {
         bestMoves.add(column);
      }
   }
}
