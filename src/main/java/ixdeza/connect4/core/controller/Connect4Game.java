/*
 * Runs a two-player turn loop: each pass asks the current player for a GameAction, tells observers
 * before and after that request, applies the action to this game, and then checks the board for
 * victory and tie. Actions drive the state through callbacks: endTurn flips the player index,
 * endGame stops the loop and fatalError notifies observers. gameObservers points at either the
 * enabled list or a second list to which this class adds nothing, and the board is handed the same
 * collection, so switching silences board notifications as well. The board and both players must
 * be set before play, because the loop uses them without null checks.
 */
package ixdeza.connect4.core.controller;

import ixdeza.connect4.core.collection.NonAllocatingList;
import ixdeza.connect4.core.model.Board;
import ixdeza.connect4.core.model.CheckerPieceFactory;
import ixdeza.connect4.core.model.Piece;
import ixdeza.connect4.core.view.input.Player;
import ixdeza.connect4.core.view.output.GameObserver;

import java.util.Collection;

public class Connect4Game
{
   /**
    * Index 0 holds the good player and index 1 the evil player; currentPlayerIndex picks between
    * them.
    */
   private final Player[] players = new Player[2];
   private final Collection<GameObserver> enabledObservers= new NonAllocatingList<GameObserver>();
   /**
    * Never added to by this class, so pointing gameObservers here makes every notification loop
    * iterate an empty list.
    */
   private final Collection<GameObserver> disabledObservers= new NonAllocatingList<GameObserver>();
   private Collection<GameObserver> gameObservers= enabledObservers;
   /**
    * Stays null until setBoard; handleVictoryCondition, handleTieCondition, resetGame and
    * isGameOver all dereference it unchecked.
    */
   private transient volatile Board board = null;
   private volatile boolean gameInProgress = false;
   /**
    * Always 0 or 1, flipped by endTurn and set back to 0 by resetGame.
    */
   private volatile int currentPlayerIndex;

   public Connect4Game()
   {
      currentPlayerIndex = 0;
   }

   public void addGameObserver(final GameObserver gameObserver)
   {
      this.enabledObservers.add(gameObserver);
   }

   /**
    * Returns the enabled list even while observers are disabled.
    */
   public Iterable<GameObserver> getGameObservers()
   {
      return this.enabledObservers;
   }

   public void removeGameObserver(final GameObserver gameObserver)
   {
      // Only the first element equal to the argument is removed; a missing observer leaves the
      // list unchanged.
      this.enabledObservers.remove(gameObserver);
   }


   /**
    * Disables all GameObservers registered with this Connect4Game.
    * This will not remove these observers; they can be reenabled
    * with enableGameObservers().
    */
   public void disableGameObservers()
   {
      this.gameObservers= disabledObservers;
      // The board is given the same collection, so its own notifications go silent too.
      synchBoardWithGameObservers();
   }

   private void synchBoardWithGameObservers()
   {
      // With no board yet, the switch only affects this class; setBoard later passes the current
      // collection on.
      if (null != board) {
         board.setGameObservers(gameObservers);
      }
   }


   /**
    * Enables GameObservers which have been previously disabled with disableGameObservers().
    */
   public void enableGameObservers()
   {
      this.gameObservers= enabledObservers;
      synchBoardWithGameObservers();
   }


   public void setBoard(final Board board)
   {
      this.board = board;
      synchBoardWithGameObservers();
   }

   public Board getBoard()
   {
      return board;
   }

   public synchronized void registerAsGoodPlayer(final Player goodPlayer)
   {
      // The player is given a GOOD-alignment piece factory before being stored, so createPiece in
      // MakeMoveAction builds pieces for this side.
      goodPlayer.setPieceFactory(new CheckerPieceFactory(Piece.Alignment.GOOD));
      players[0] = goodPlayer;
   }

   public synchronized void registerAsEvilPlayer(final Player evilPlayer)
   {
      evilPlayer.setPieceFactory(new CheckerPieceFactory(Piece.Alignment.EVIL));
      players[1] = evilPlayer;
   }

   public Player getCurrentPlayer()
   {
      // Returns null if the side whose turn it is was never registered.
      return players[currentPlayerIndex];
   }

   /**
    * Blocks the calling thread until some action calls endGame.
    */
   public void play()
   {
      this.gameInProgress = true;
      doGameLoop();
   }

   private void doGameLoop()
   {
      // The flag is re-read on each pass, so an action that calls endGame stops the loop after its
      // own pass.
      while (gameInProgress) {
         final GameAction nextAction = getNextActionFromCurrentPlayer();
         nextAction.doAction(this);
         // Skips the board checks when the action just ended the game, for example EndGameAction.
         if (gameInProgress) {
            handleEndGameConditions();
         }
      }
   }

   private GameAction getNextActionFromCurrentPlayer()
   {
      final Player currentPlayer = getCurrentPlayer();
      // Observers hear about the request before getNextAction, which may wait for input, and hear
      // about the receipt after it returns.
      notifyGameObserversOfInputRequest(currentPlayer);
      GameAction nextAction = currentPlayer.getNextAction(this);
      notifyGameObserversOfInputReceipt(currentPlayer);

      return nextAction;
   }

   private void notifyGameObserversOfInputRequest(final Player currentPlayer)
   {
      for (final GameObserver gameObserver : this.gameObservers) {
         gameObserver.requestingPlayerInput(currentPlayer);
      }
   }

   private void notifyGameObserversOfInputReceipt(final Player currentPlayer)
   {
      for (final GameObserver gameObserver : this.gameObservers) {
         gameObserver.receivedPlayerInput(currentPlayer);
      }
   }

   private void handleEndGameConditions()
   {
      handleVictoryCondition();
      handleTieCondition();
   }

   private void handleVictoryCondition()
   {
      // Runs on every pass after an action, so a won board keeps being reported for as long as the
      // loop continues.
      if (board.getVictoryAlignment() != Piece.Alignment.NULL) {
         final Player currentPlayer=
            getPlayerAssociatedWithAlignment(
               board.getWinningTuple().getUniformityAlignment());
         notifyGameObserversOfVictory(currentPlayer);
      }
   }

   private Player getPlayerAssociatedWithAlignment(final Piece.Alignment alignment)
   {
      // Anything other than GOOD maps to the evil player; for example, both EVIL and NULL give
      // players[1].
      return (alignment == Piece.Alignment.GOOD ? getGoodPlayer() : getEvilPlayer());
   }

   public Player getGoodPlayer()
   {
      return players[0];
   }

   public Player getEvilPlayer()
   {
      return players[1];
   }

   public Player getVictoriousPlayer()
   {
      final Piece.Alignment victoryAlignment = board.getVictoryAlignment();
      // Unlike getPlayerAssociatedWithAlignment, a NULL or other alignment yields null rather than
      // the evil player.
      return victoryAlignment == Piece.Alignment.GOOD
         ? players[0]
         : victoryAlignment == Piece.Alignment.EVIL
             ? players[1]
             : null;
   }

   private void notifyGameObserversOfVictory(final Player currentPlayer)
   {
      for (final GameObserver gameObserver : this.gameObservers) {
         gameObserver.victory(currentPlayer, getBoard().getWinningTuple());
      }
   }

   private void handleTieCondition()
   {
      // Checked even when a victory was just reported, so both notifications can come from one
      // pass.
      if (board.isTied()) {
         notifyGameObserversOfTie();
      }
   }

   private void notifyGameObserversOfTie()
   {
      for (final GameObserver gameObserver : this.gameObservers) {
         gameObserver.tie();
      }
   }

   public void endTurn()
   {
      // Example: 0 becomes (0+1)%2 = 1, and 1 becomes (1+1)%2 = 0.
      this.currentPlayerIndex= (this.currentPlayerIndex + 1) % 2;
   }

   public void endGame()
   {
      this.gameInProgress= false;
   }

   public void resetGame()
   {
      // Needs a board. Observers get only the resetGame notice, not the board's clearing events;
      // gameInProgress is left as it was.
      clearBoardWithoutNotifyingGameObservers();
      currentPlayerIndex = 0;
      notifyGameObserversOfResetGame();
   }

   private void clearBoardWithoutNotifyingGameObservers()
   {
      // Remembered so that observers the caller had already disabled are not switched back on by
      // the reset.
      final boolean gameObserversWereEnabled= gameObserversAreEnabled();

      if (gameObserversWereEnabled) {
         disableGameObservers();
      }

      board.clear();

      if (gameObserversWereEnabled) {
         enableGameObservers();
      }
   }

   private boolean gameObserversAreEnabled() 
   {
      return (gameObservers == enabledObservers);
   }

   private void notifyGameObserversOfResetGame()
   {
      for (final GameObserver gameObserver : this.gameObservers) {
         gameObserver.resetGame();
      }
   }

   public void fatalError(final String fatalErrorCode)
   {
      // Only notifies observers; the game loop keeps running and the turn does not change.
      for (final GameObserver gameObserver : this.gameObservers) {
         gameObserver.fatalError(fatalErrorCode);
      }
   }

   public boolean isGameOver()
   {
      // True once the board is full or a side has won.
      return board.isBoardFull() || board.getVictoryAlignment() != Piece.Alignment.NULL;
   }

   public void removeGameObserversByType(final Class<? extends GameObserver> type)
   {
      // Collected first and removed afterwards, because removing from the list being iterated is
      // not detected and would skip elements. The search uses the enabled list, like
      // removeGameObserver, so it also works while observers are disabled.
      final Collection<GameObserver> gameObserversToRemove= findGameObserversByType(type);
      removeGameObservers(gameObserversToRemove);
   }

   private Collection<GameObserver> findGameObserversByType(final Class<? extends GameObserver> type)
   {
      // A separate list, so removal later does not modify a list that is being iterated.
      final Collection<GameObserver> gameObserversByType= new NonAllocatingList<GameObserver>();

      for (final GameObserver gameObserver : this.enabledObservers) {
         if (type.isInstance(gameObserver)) {
            gameObserversByType.add(gameObserver);
         }
      }

      return gameObserversByType;
   }

   private void removeGameObservers(final Collection<GameObserver> gameObserversToRemove)
   {
      // Each call removes one matching element; gathered duplicates remove one occurrence apiece.
      for (final GameObserver gameObserver: gameObserversToRemove) {
         removeGameObserver(gameObserver);
      }
   }
}
