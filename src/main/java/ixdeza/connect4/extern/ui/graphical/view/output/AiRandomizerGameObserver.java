/*
 * Gives computer players freshly randomized cell-tuple path strategies whenever the game is reset,
 * and ignores every other game event. Each reset builds one strategy per computer player from
 * three ascending integers. A non-stupid observer first rolls a weighted tier that must differ
 * from the last tier used, then draws the values from that tier's ranges. The current tier is the
 * only state that changes, so two strategies made one after another always come from different
 * tiers, and that includes the two made for two computer players in one reset. A stupid observer
 * skips the roll and hands over the same fixed array every time.
 */
package ixdeza.connect4.extern.ui.graphical.view.output;

import ixdeza.connect4.core.Entropy;
import ixdeza.connect4.core.ai.Strategy;
import ixdeza.connect4.core.ai.celltuplestrategy.CellTuplePathStrategyFactory;
import ixdeza.connect4.core.ai.celltuplestrategy.CellTuplePathStrategyValues;
import ixdeza.connect4.core.controller.Connect4Game;
import ixdeza.connect4.core.model.Board;
import ixdeza.connect4.core.model.Cell;
import ixdeza.connect4.core.model.CellTuple;
import ixdeza.connect4.core.model.Piece;
import ixdeza.connect4.core.view.input.ComputerPlayer;
import ixdeza.connect4.core.view.input.Player;
import ixdeza.connect4.core.view.output.GameObserver;

import java.util.Arrays;
import java.util.Random;

public class AiRandomizerGameObserver implements GameObserver {
	private static final long serialVersionUID = 2297613540982503692L;

	/** Ai Tiers */

	private static final int CLUSTERED_ODDS = 96;

	private static final int AGGRESSIVE_ODDS = 1;

	private static final int VERY_AGGRESSIVE_ODDS = 66;

	private static final int RANDOM_MIDDLE_ODDS = 114;

	/**
	 * The weights add up to 277, so a roll in 0..276 lands in a tier with odds of weight/277; the
	 * aggressive tier, with weight 1, is hit by a single roll value.
	 */
	private static final int MAX_ROLL = CLUSTERED_ODDS + AGGRESSIVE_ODDS + VERY_AGGRESSIVE_ODDS + RANDOM_MIDDLE_ODDS;

	/** Tier Indices */

	private static final int MAX_ROLL_TIERS = 4;

	private static final int CLUSTERED = 0;

	private static final int AGGRESSIVE = 1;

	private static final int VERY_AGGRESSIVE = 2;

	private static final int RANDOM_MIDDLE = 3;

	/** Instance Variables */

	private final Connect4Game connect4Game;

	/**
	 * The starting tier is drawn evenly from the four indices, not by the odds, and it only
	 * decides which tier the first roll has to avoid.
	 */
	private int rollTier = Entropy.getRandom().nextInt(MAX_ROLL_TIERS);

	private final boolean isStupid;
	/**
	 * Never written after it is created, so every stupid strategy gets this same array holding
	 * Java's default int values.
	 */
	private final int[] AI_VALUES_FOR_STUPID = new int[3];

	/** Constructor */

	public AiRandomizerGameObserver (final Connect4Game connect4Game,
			final boolean isStupid) {
		this.connect4Game = connect4Game;
		this.isStupid = isStupid;
	}

	/** Public Methods */

	@Override
	public void refreshingBoard () {
	}

	@Override
	public void requestingPlayerInput (final Player player) {
	}

	@Override
	public void receivedPlayerInput (final Player player) {
	}

	@Override
	public void receivingPiece (final Cell cell, final Piece oldPiece,
			final Piece newPiece) {
	}

	@Override
	public void losingPiece (final Cell cell, final Piece oldPiece,
			final Piece newPiece) {
	}

	@Override
	public void victory (final Player winningPlayer,
			final CellTuple winningCellTuple) {
	}

	@Override
	public void tie () {
	}

	@Override
	public void resetGame () {
		randomizeAiStrategy();
	}

	@Override
	public void fatalError (final String fatalErrorCode) {
	}

	public void randomizeAiStrategy () {
		// Each computer player gets its own strategy, and for a non-stupid observer each one comes
		// from its own roll, so with two computer players the second tier always differs from the
		// first; human players are left alone.
		if (connect4Game.getGoodPlayer() instanceof ComputerPlayer) {
			((ComputerPlayer) connect4Game.getGoodPlayer()).setStrategy(
					createStrategy(connect4Game.getBoard()));
		}
		if (connect4Game.getEvilPlayer() instanceof ComputerPlayer) {
			((ComputerPlayer) connect4Game.getEvilPlayer()).setStrategy(
					createStrategy(connect4Game.getBoard()));
		}
	}

	private Strategy createStrategy (final Board board) {
		final CellTuplePathStrategyFactory strategyFactory = new CellTuplePathStrategyFactory();
		strategyFactory.setValuesSet(createStrategyValuesSet());
		return strategyFactory.createStrategy(board);
	}

	/**
	 * The factory takes a set of values, and here it always gets a set with one entry.
	 */
	private CellTuplePathStrategyValues[] createStrategyValuesSet () {
		final CellTuplePathStrategyValues values = new CellTuplePathStrategyValues();
		final int[] aiValues = generateAiValues();
		values.setValues(aiValues);
		return new CellTuplePathStrategyValues[] {values};
	}

	private int[] generateAiValues () {
		final int[] aiValues;
		// Stupid observers never roll, so rollTier keeps whatever value it had before.
		if (isStupid) {
			aiValues = AI_VALUES_FOR_STUPID;
		} else {
			roll();
			// Any tier other than 0, 1 or 2 falls through to the random-middle values.
			aiValues =
					rollTier == CLUSTERED ? generateClusteredAiValues() :
							rollTier == AGGRESSIVE ?
									generateAggressiveAiValues() :
									rollTier == VERY_AGGRESSIVE ?
											generateVeryAggressiveAiValues() :
											generateRandomMiddleAiValues();
		}
		return aiValues;
	}

	/** Picks a new tier, never the same one as the current tier */
	private void roll () {
		// Draws 0..276 again while the draw maps to the current tier, so the other tiers keep their
		// odds. For example, with current tier 0, draws of 0..95 are drawn again.
		int newRollTier;
		do {
			newRollTier = rollToTier(Entropy.getRandom().nextInt(MAX_ROLL));
		} while (newRollTier == rollTier);
		rollTier = newRollTier;
	}

	private static int rollToTier (final int roll) {
		// The cutoffs are 96, 97 and 163: a roll of 96 gives AGGRESSIVE, 100 gives VERY_AGGRESSIVE
		// and 200 gives RANDOM_MIDDLE.
		return roll < CLUSTERED_ODDS ? CLUSTERED
				: roll < CLUSTERED_ODDS + AGGRESSIVE_ODDS ? AGGRESSIVE :
						roll < CLUSTERED_ODDS + AGGRESSIVE_ODDS +
								VERY_AGGRESSIVE_ODDS ?
								VERY_AGGRESSIVE :
								RANDOM_MIDDLE;
	}

	private static int[] generateClusteredAiValues () {
		final Random random = Entropy.getRandom();
		// Three separate draws in 1..10, sorted into ascending order, so a draw of 7, 2, 9 becomes
		// 2, 7, 9.
		final int[] aiValues = new int[] {random.nextInt(10) + 1,
				random.nextInt(10) + 1, random.nextInt(10) + 1
		};
		Arrays.sort(aiValues);
		return aiValues;
	}

	private static int[] generateAggressiveAiValues () {
		final Random random = Entropy.getRandom();
		// nextInt(1) always returns 0, so the first value is always 1 and stays first after
		// sorting, because the other two draws are at least 1.
		final int[] aiValues = new int[] {random.nextInt(1) + 1,
				random.nextInt(10) + 1, random.nextInt(50) + 1
		};
		Arrays.sort(aiValues);
		return aiValues;
	}

	private static int[] generateVeryAggressiveAiValues () {
		final Random random = Entropy.getRandom();
		// Built like the aggressive values, but the largest draw can reach 5000.
		final int[] aiValues = new int[] {random.nextInt(1) + 1,
				random.nextInt(10) + 1, random.nextInt(5000) + 1
		};
		Arrays.sort(aiValues);
		return aiValues;
	}

	private static int[] generateRandomMiddleAiValues () {
		// The middle draw is 2..9, between the fixed 1 and 10, so sorting never changes the order;
		// for example 1, 5, 10.
		final int[] aiValues = new int[] {1, Entropy.getRandom().nextInt(8) + 2,
				10
		};
		Arrays.sort(aiValues);
		return aiValues;
	}
}
