package ixdeza.connect4.core.ai.minimax;

import ixdeza.connect4.core.ai.Strategy;

import java.util.ArrayList;

/**
 * A decorator of {@link MinimaxSearch} which adds a secondary search (after identifying an ideal move)
 * which employs the following goals:
 * <ul>
 * <li>Shortest possible way to a victory.</li>
 * <li>Longest possible way to a loss.</li>
 * </ul>
 */
public final class AggressiveSearch implements MinimaxSearch
{
   private static final long serialVersionUID = 512599916285805308L;
   
   private final MinimaxSearch search;
   /**
    * Holds the caller's depth while the secondary passes lower it; it is restored before
    * findBestMove returns.
    */
   private int searchDepthBackup;

   /**
    * Constructs an {@code AggressiveSearch} with the search algorithm to use.
    *
    * @param search The search algorithm to use in order to identify the best possible move.
    */
   public AggressiveSearch(MinimaxSearch search)
   {
      this.search = search;
   }

   @Override
   public void setSearchDepth(int depth)
   {
      search.setSearchDepth(depth);
   }

   @Override
   public int getSearchDepth()
   {
      return search.getSearchDepth();
   }

   @Override
   public BestMoveSearchResults findBestMove(Strategy strategy, BoardTraverser traverser)
   {
      BestMoveSearchResults bestMove;
      
      bestMove = search.findBestMove(strategy, traverser);
      // The win pass runs before the loss pass. A value equal to the win target never equals the
      // loss target, so at most one pass changes the result.
      bestMove = findVictoryInShortestMoves(strategy, traverser, bestMove);
      bestMove = extendLossForMostMoves(strategy, traverser, bestMove);
      
      return bestMove;
   }

   private BestMoveSearchResults findVictoryInShortestMoves(Strategy strategy, BoardTraverser traverser,
                                                            BestMoveSearchResults bestMove)
   {
      // Integer.MAX_VALUE - 1 is the highest value the alpha-beta search can return. Index 0 keeps
      // the moves and value of the shallowest depth that still reaches it.
      return aggressiveSearch(strategy, traverser, bestMove, Integer.MAX_VALUE - 1)[0];
   }

   private BestMoveSearchResults extendLossForMostMoves(Strategy strategy, BoardTraverser traverser,
                                                        BestMoveSearchResults bestMove)
   {
      // Index 1 takes the moves of the first shallower depth that no longer sees the loss, but
      // keeps the losing value.
      return aggressiveSearch(strategy, traverser, bestMove, -(Integer.MAX_VALUE - 1))[1];
   }

   private BestMoveSearchResults[] aggressiveSearch(Strategy strategy, BoardTraverser traverser,
                                               BestMoveSearchResults bestMove, int strategyTarget)
   {
      BestMoveSearchResults[] aggressiveBestMoveSearchResults;
      BestMoveSearchResults priorDepthBestMove;
   
      // If the starting depth does not hit the target, both entries are the unchanged input.
      aggressiveBestMoveSearchResults = new BestMoveSearchResults[]{bestMove, bestMove};
      priorDepthBestMove = null;
      backupSearchDepth();
      // Lowers the depth while the target is still found. Depth 1 is the floor, so a depth-1
      // search is the last one tried.
      while (bestMove.getValue() == strategyTarget && getSearchDepth() > 1)
      {
         // A copy, because the next search refills the list that bestMove shares.
         priorDepthBestMove = new BestMoveSearchResults(new ArrayList<Integer>(bestMove.getBestMoves()), bestMove.getValue(),
                                                        bestMove.getSymmetryPruned());
         setSearchDepth(getSearchDepth() - 1);
         bestMove = search.findBestMove(strategy, traverser);
      }
      restoreSearchDepth();
      if (priorDepthBestMove != null)
      {
         aggressiveBestMoveSearchResults[0] = priorDepthBestMove;
         aggressiveBestMoveSearchResults[1] = new BestMoveSearchResults(bestMove.getBestMoves(),
                                                                        priorDepthBestMove.getValue(),
                                                                        bestMove.getSymmetryPruned());
      }

      return aggressiveBestMoveSearchResults;
   }

   private void backupSearchDepth()
   {
      searchDepthBackup = getSearchDepth();
   }

   private void restoreSearchDepth()
   {
      setSearchDepth(searchDepthBackup);
   }
}
