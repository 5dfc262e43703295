package ixdeza.connect4.core.view.input;

import ixdeza.connect4.core.Entropy;
import ixdeza.connect4.core.ai.Strategy;
import ixdeza.connect4.core.ai.minimax.BestMoveSearchResults;
import ixdeza.connect4.core.ai.minimax.BoardTraverser;
import ixdeza.connect4.core.ai.minimax.MinimaxSearch;
import ixdeza.connect4.core.controller.Connect4Game;
import ixdeza.connect4.core.controller.EndGameAction;
import ixdeza.connect4.core.controller.GameAction;
import ixdeza.connect4.core.controller.MakeMoveAction;
import ixdeza.connect4.core.model.Board;
import ixdeza.connect4.core.model.Piece;

import java.util.List;

/**
 * A generic Computer player. This player uses a strategy and a minimax search to generate moves.
 */
public class ComputerPlayer extends BasicPlayer {

    private int searchDepth;
    private Strategy strategy;
    private MinimaxSearch minimaxSearch;

    /**
     * Sets the search depth used by the minimax search.
     *
     * @param searchDepth the new search depth
     */
    public void setSearchDepth(int searchDepth) {
        this.searchDepth = searchDepth;
    }

    /**
     * Gets the search depth used by the minimax search.
     *
     * @return the search depth
     */
    public int getSearchDepth() {
        return searchDepth;
    }

    /**
     * Sets the strategy used by this computer player.
     *
     * @param strategy the new strategy
     */
    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }

    /**
     * Gets the strategy used by this computer player.
     *
     * @return the strategy
     */
    public Strategy getStrategy() {
        return strategy;
    }

    /**
     * Sets the minimax search object used by the computer player. This object handles the core minimax search.
     *
     * @param minimaxSearch the new minimax search object
     */
    public void setMinimaxSearch(MinimaxSearch minimaxSearch) {
        this.minimaxSearch = minimaxSearch;
    }

    /**
     * Gets the minimax search object used by the computer player. This object handles the core minimax search.
     *
     * @return the minimax search object
     */
    public MinimaxSearch getMinimaxSearch() {
        return minimaxSearch;
    }

    @Override
    public GameAction getNextAction(Connect4Game connect4Game) {
        connect4Game.disableGameObservers();
        GameAction gameAction = determineNextActionBasedOnBoardState(connect4Game.getBoard());
        connect4Game.enableGameObservers();
        return gameAction;
    }

    private GameAction determineNextActionBasedOnBoardState(Board board) {
        GameAction gameAction;
        if (board.getVictoryAlignment() != Piece.Alignment.NULL) {
            gameAction = new EndGameAction();
        } else if (board.isBoardFull()) {
            gameAction = new EndGameAction();
        } else {
            gameAction = figureOutNextMove(board);
        }
        return gameAction;
    }

    private GameAction figureOutNextMove(final Board board) {
        BestMoveSearchResults bestMoveSearchResults = searchForBestMoves(board);
        return Thread.currentThread().isInterrupted() ? new EndGameAction() : createMakeMoveActionFromBestMove(board, bestMoveSearchResults);
    }

    private GameAction createMakeMoveActionFromBestMove(Board board, BestMoveSearchResults bestMoveSearchResults) {
        int possibleNextMove = selectOneOfTheBestMoves(bestMoveSearchResults);
        int definiteNextMove = selectInversionIfSymmetrical(possibleNextMove, board);
        return new MakeMoveAction(definiteNextMove);
    }

    private BestMoveSearchResults searchForBestMoves(final Board board) {
        minimaxSearch.setSearchDepth(searchDepth);
        return minimaxSearch.findBestMove(strategy, createBoardTraverser(board));
    }

    private BoardTraverser createBoardTraverser(final Board board) {
        return new BoardTraverser(board, getPlayerAlignment());
    }

    private static int selectOneOfTheBestMoves(final BestMoveSearchResults bestMoveSearchResults) {
        List<? extends Integer> bestMoves = bestMoveSearchResults.getBestMoves();
        return bestMoves.get(Entropy.getRandom().nextInt(bestMoves.size()));
    }

    private static int selectInversionIfSymmetrical(int possibleNextMove, Board board) {
        return board.isSymmetrical() && Entropy.getRandom().nextBoolean() ?
                board.getColumns() - possibleNextMove - 1 : possibleNextMove;
    }
}
