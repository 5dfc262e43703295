/*
 * Turns game events into view-model animations and sounds for the graphical UI, working only
 * through the GameViewModel it is given. Placing a piece creates that piece's view model and
 * blocks the calling thread until the falling animation stops, so the game does not move on while
 * a piece is still falling. A win plays a sound, animates the winner's star and a line across the
 * winning cells, then shows the play-again button. A tie plays its own sound and animation and
 * then shows the same button. Turn changes switch the current-player highlight on and off, and
 * removing a piece is rejected with an exception.
 */
package ixdeza.connect4.extern.ui.graphical.view.output;

import ixdeza.connect4.core.model.Board;
import ixdeza.connect4.core.model.Cell;
import ixdeza.connect4.core.model.CellTuple;
import ixdeza.connect4.core.model.Piece;
import ixdeza.connect4.core.view.input.Player;
import ixdeza.connect4.core.view.output.GameObserver;
import ixdeza.connect4.extern.ui.graphical.audio.Sound;
import ixdeza.connect4.extern.ui.graphical.audio.Volume;
import ixdeza.connect4.extern.ui.graphical.audio.manipulation.AudioManipulator;
import ixdeza.connect4.extern.ui.graphical.view.input.HumanPlayer;
import ixdeza.connect4.extern.ui.graphical.viewmodel.GameViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.PieceViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.PlayerViewModel;
import ixdeza.connect4.extern.ui.graphical.viewmodel.animation.Animation;

public class GraphicalGameObserver implements GameObserver {

	/** Class Variables */

	private static final long serialVersionUID = -2431505977059177966L;

	/** Instance Variables */

	private final GameViewModel gameViewModel;

	/** Constructor */

	public GraphicalGameObserver (final GameViewModel gameViewModel) {
		this.gameViewModel = gameViewModel;
	}

	/** Public Methods */

	@Override
	public void refreshingBoard () {
		/** Nothing */
	}

	@Override
	public void losingPiece (final Cell cell, final Piece oldPiece,
			final Piece newPiece) {
		// Any event that takes a piece off the board lands here and fails.
		throw new UnsupportedOperationException(
				"The method losingPiece is not supported for GrahicalGameObserver. Undoing moves is not a part of its UI.");
	}

	@Override
	public void receivingPiece (final Cell cell, final Piece oldPiece,
			final Piece newPiece) {
		// The new piece's view model is created at the cell's coordinate before it is animated.
		final PieceViewModel pieceViewModel =
				gameViewModel.getBoardViewModel().initializeNewPieceViewModel(
						newPiece, cell.getCoordinate());

		animateFallingPiece(pieceViewModel, cell.getCoordinate());
	}

	private void animateFallingPiece (final PieceViewModel pieceViewModel,
			final Board.Coordinate coordinate) {
		final Animation fallingPieceAnimation =
				pieceViewModel.animateFallingPiece((coordinate.getRow() * 100) +
						50);
		fallingPieceAnimation.waitForAnimationToStop();
	}

	@Override
	public void victory (final Player winningPlayer,
			final CellTuple winningCellTuple) {
		// The sound starts first, then the star and the line are animated, and the play-again
		// button is shown last.
		playVictorySoundOverBackgroundMusic(winningPlayer);
		animateVictoryStar(winningPlayer);
		animateVictoryLine(winningCellTuple);
		gameViewModel.showPlayAgainButton();
	}

	private void playVictorySoundOverBackgroundMusic (
			final Player winningPlayer) {
		final Sound sound = getSoundForWinningPlayer(winningPlayer);
		final int volume = getBackgroundMusicVolumeForVictorySound(sound);
		AudioManipulator.playSoundOverBackgroundMusic(sound, volume, 300);
	}

	private static Sound getSoundForWinningPlayer (final Player winningPlayer) {
		// Any winner that is not a HumanPlayer gets the computer victory sound.
		return winningPlayer instanceof HumanPlayer ? Sound.HUMAN_VICTORY :
				Sound.COMPUTER_VICTORY;
	}

	private static int getBackgroundMusicVolumeForVictorySound (
			final Sound sound) {
		// A human win silences the background music, while a computer win only lowers it to half
		// volume.
		return sound == Sound.HUMAN_VICTORY ? Volume.SILENT : Volume.HALF_VOLUME;
	}

	private void animateVictoryStar (final Player winningPlayer) {
		final PlayerViewModel playerViewModel =
				gameViewModel.getPlayerViewModelForPlayer(winningPlayer);
		playerViewModel.animateVictoryStar();
	}

	private void animateVictoryLine (final CellTuple winningCellTuple) {
		// The first cell the tuple gives back becomes the start, and the end is overwritten by
		// each later cell, so the line runs from the first cell to the last in the order the tuple
		// lists them.
		Cell startVictoryCell = null;
		Cell endVictoryCell = null;
		for (final Cell cell : winningCellTuple.getCells()) {
			if (startVictoryCell == null) {
				startVictoryCell = cell;
			} else {
				endVictoryCell = cell;
			}
		}
		gameViewModel.getBoardViewModel().animateVictoryLine(
				startVictoryCell.getCoordinate(), endVictoryCell.getCoordinate());
	}

	@Override
	public void tie () {
		// Unlike a victory, a tie passes the literal 50 as the background music volume.
		AudioManipulator.playSoundOverBackgroundMusic(Sound.TIE, 50, 300);
		gameViewModel.animateTie();
		gameViewModel.showPlayAgainButton();
	}

	@Override
	public void requestingPlayerInput (final Player player) {
		final PlayerViewModel playerViewModel =
				gameViewModel.getPlayerViewModelForPlayer(player);
		// The highlight is only turned on while the game is not over, so no player is marked after
		// a win or a tie; receivedPlayerInput turns it off whether or not the game is over.
		if (!gameViewModel.isGameOver()) {
			playerViewModel.animateCurrentPlayer(true);
		}
	}

	@Override
	public void receivedPlayerInput (final Player player) {
		gameViewModel.getPlayerViewModelForPlayer(player).animateCurrentPlayer(
				false);
	}

	@Override
	public void fatalError (final String fatalErrorCode) {
		/** Nothing */
	}

	/** Getter Methods */

	public GameViewModel getGameViewModel () {
		return gameViewModel;
	}

	@Override
	public void resetGame () {
		/** Nothing */
	}
}
