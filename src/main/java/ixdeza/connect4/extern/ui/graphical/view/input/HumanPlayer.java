package ixdeza.connect4.extern.ui.graphical.view.input;

import ixdeza.connect4.core.controller.Connect4Game;
import ixdeza.connect4.core.controller.EndGameAction;
import ixdeza.connect4.core.controller.GameAction;
import ixdeza.connect4.core.view.input.BasicPlayer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * This class represents a player that is human.
 * <br>
 * <br> * It receives input asynchronously from the UI thread. */
public class HumanPlayer extends BasicPlayer {

	/** Instance Variables */

	private volatile boolean gettingNextAction = false;

	/**
	 * Capacity 1 means at most one action can wait to be taken. A second setNextGameAction before
	 * getNextAction has taken the first throws IllegalStateException.
	 */
	private final BlockingQueue<GameAction> gameActionQueue = new ArrayBlockingQueue<>(1);

	/** Public Methods */

	/** This method gets the human player's next game action that can be applied to the board,
	 * or an "EndGameAction", if the game is over.
	 * <br>
	 * <br>(* If this method is called before user input has been received,
	 * it calls a method that blocks until there is game action available in its blocking queue)
	 *
	 * @param connect4Game
	 * @return A GameAction that can be applied to the connect4 board. Can also be an "EndGameAction" */
	@Override
	public GameAction getNextAction (final Connect4Game connect4Game) {
		return connect4Game.isGameOver() ? new EndGameAction() : awaitGameActionFromUserInputThread();
	}

	private GameAction awaitGameActionFromUserInputThread () {
		// Set before blocking, so the UI thread sees userInputIsNeeded as true for the whole wait.
		// Volatile makes the write visible to that thread.
		gettingNextAction = true;

		final GameAction gameAction = tryToTakeGameActionFromQueue();

		// Cleared only after take returns, including the interrupted path that yields an
		// EndGameAction.
		gettingNextAction = false;
		return gameAction;
	}

	private GameAction tryToTakeGameActionFromQueue () {
		GameAction gameAction;
		try {
			gameAction = gameActionQueue.take();
		} catch (final InterruptedException e) {
			/** End the game if this thread is interrupted */
			gameAction = new EndGameAction();

			// take clears the interrupt status when it throws, so it is restored here for code
			// further up this thread's stack.
			Thread.currentThread().interrupt();
		}
		return gameAction;
	}

	/** This method signals whether or not it is currently waiting for any user input,
	 * AND whether or not there isn't a game action already on its blocking queue. */
	public boolean userInputIsNeeded () {
		// Both conditions are needed. An action that is already queued but not yet taken means no
		// more input is needed, even while gettingNextAction is still true.
		return gettingNextAction && gameActionQueue.isEmpty();
	}

	/** This method assigns the human player the next Game Action by adding it to the blocking queue,
	 * which throws an IllegalStateException if a game action is already waiting there.
	 * <br>
	 * <br>(< Once the game action is received, the "getNextAction" method
	 * will be able to return the inputtedGameAction.) */
	public void setNextGameAction (final GameAction gameAction) {
		// add fails fast with IllegalStateException when the queue is full, rather than blocking
		// the calling UI thread as put would.
		gameActionQueue.add(gameAction);
	}

}
