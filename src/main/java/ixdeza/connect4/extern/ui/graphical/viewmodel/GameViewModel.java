/*
 * Holds the screen-level state of a Connect 4 game and lays out, draws and animates its parts.
 * setSize stores the drawable area inside a fixed padding, and resize then places the board first,
 * the sound toggler above it, the play-again button and two player panels in a strip below it, and
 * the tie text line across them, each step reading positions set by an earlier one. refreshScreen
 * asks the shared Invalidator for the dirty area and, if the drawer accepts it, visits each part
 * in turn. One Animator is shared by the board, players and button, so the animation control
 * methods here act on all of them at once. setConnect4Game must run before anything that touches
 * the game, and again after deserialization, because the game reference is transient.
 */
package ixdeza.connect4.extern.ui.graphical.viewmodel;

import ixdeza.connect4.core.collection.NonAllocatingList;
import ixdeza.connect4.core.controller.Connect4Game;
import ixdeza.connect4.core.view.input.Player;
import ixdeza.connect4.extern.ui.graphical.geometry.HorizontalAlignment;
import ixdeza.connect4.extern.ui.graphical.geometry.Line;
import ixdeza.connect4.extern.ui.graphical.geometry.Point;
import ixdeza.connect4.extern.ui.graphical.geometry.Rectangle;
import ixdeza.connect4.extern.ui.graphical.view.DrawingVisitor;
import ixdeza.connect4.extern.ui.graphical.view.Invalidator;
import ixdeza.connect4.extern.ui.graphical.view.output.AiRandomizerGameObserver;
import ixdeza.connect4.extern.ui.graphical.view.output.GraphicalGameObserver;
import ixdeza.connect4.extern.ui.graphical.viewmodel.animation.Animation;
import ixdeza.connect4.extern.ui.graphical.viewmodel.animation.Animator;

import java.io.Serializable;
import java.util.List;

public class GameViewModel implements Serializable {

	/**
	 * Margin in pixels on each side: width and height hold the size minus twice this, and
	 * getWidth/getHeight add it back.
	 */
	private static final int PADDING = 10;
	private static final long serialVersionUID = 8343758694724269805L;

	/**
	 * Grows the tie text from nothing to full size by raising tieGameTextHeightPermill by 2 per
	 * millisecond, so it reaches 1000 after about 500 ms and stops itself; each step repaints only
	 * the text's bounding box.
	 */
	private class TieGameAnimation extends Animation {

		private final static int PERMILLAGE_POINT_INCREASE_PER_MILLISECOND = 2;

		private static final long serialVersionUID = 5037330067159012927L;
		private final Rectangle invalidAreaForTieGameText = new Rectangle();

		// implementation
		@Override
		protected boolean doAnimationUpdate(final int millisecondsSinceLastFrame) {
			final boolean hasChanged;
	
			final int permillageIncrease = millisecondsSinceLastFrame * TieGameAnimation.PERMILLAGE_POINT_INCREASE_PER_MILLISECOND;
			// A frame with 0 elapsed ms adds nothing, so it reports no change and skips the
			// repaint.
			if (permillageIncrease == 0) {
				hasChanged = false;
			} else {
				this.increaseTextSize(permillageIncrease);
				this.invalidateTieGameTextArea();
				hasChanged = true;
			}
	
			return hasChanged;
		}

		private void increaseTextSize(final int permillageIncrease) {
			GameViewModel.this.tieGameTextHeightPermill += permillageIncrease;
			// Clamps at 1000 permill, which is full size, and ends the animation; e.g. at 992 a 16
			// ms frame adds 32, giving 1024, clamped to 1000.
			if (GameViewModel.this.tieGameTextHeightPermill >= 1000) {
				GameViewModel.this.tieGameTextHeightPermill = 1000;
				this.stop();
			}
		}

		/**
		 * The text runs along tieGameTextLine from its bottom-left start to its top-right end, so
		 * the box reaches one text height beyond the line on every side, plus the shadow offset on
		 * the right and bottom, to cover the glyphs and their shadow.
		 */
		private void invalidateTieGameTextArea() {
			final int tieGameTextHeight = GameViewModel.this.getTieGameTextHeight();
	
			this.invalidAreaForTieGameText.setLeft(GameViewModel.this.tieGameTextLine.getStartX() - tieGameTextHeight);
			this.invalidAreaForTieGameText.setTop(GameViewModel.this.tieGameTextLine.getEndY() - tieGameTextHeight);
			this.invalidAreaForTieGameText.setRight(GameViewModel.this.tieGameTextLine.getEndX() + tieGameTextHeight
					+ GameViewModel.this.getTieGameTextShadowOffsetX());
			this.invalidAreaForTieGameText.setBottom(GameViewModel.this.tieGameTextLine.getStartY() + tieGameTextHeight
					+ GameViewModel.this.getTieGameTextShadowOffsetY());
			Invalidator.getInvalidator().invalidateArea(this.invalidAreaForTieGameText);
		}
	}

	/**
	 * Index of the left-aligned panel bound to getGoodPlayer; EVIL_PLAYER_INDEX is the
	 * right-aligned one bound to getEvilPlayer.
	 */
	private static final int GOOD_PLAYER_INDEX = 0;
	private static final int EVIL_PLAYER_INDEX = 1;
	/**
	 * The player strip below the board is the board's largest dimension divided by this;
	 * calculateSingleCellSize reserves the same share of the height.
	 */
	private static final int BOARD_TO_PLAYER_HEIGHT_RATIO = 7;
	/**
	 * The space above the board reserved for the sound toggler is the largest dimension divided by
	 * this, and the toggler fills BOARD_TO_SOUND_TOGGLER_PERCENT_SIZE percent of it.
	 */
	private static final int BOARD_TO_SOUND_TOGGLER_DIMENSION_RATIO = 12;
	private static final int BOARD_TO_SOUND_TOGGLER_PERCENT_SIZE = 90;

	/**
	 * Transient, so it is null after deserialization until setConnect4Game runs again; isGameOver,
	 * resetGame and the observer methods dereference it.
	 */
	private transient Connect4Game connect4Game;

	private volatile SoundTogglerViewModel soundTogglerViewModel = new SoundTogglerViewModel();

	private final Animator animator = new Animator();
	private final BoardViewModel boardViewModel = new BoardViewModel(this.animator);

	/**
	 * Two panels added in the constructor and looked up by GOOD_PLAYER_INDEX and
	 * EVIL_PLAYER_INDEX.
	 */
	private final List<PlayerViewModel> playerViewModels = new NonAllocatingList<PlayerViewModel>(2);

	private final FramesPerSecondViewModel framesPerSecondViewModel = new FramesPerSecondViewModel(1000);

	private volatile int width;
	private volatile int height;

	/**
	 * Tie text size in thousandths of full size: 0 hides it, TieGameAnimation raises it to 1000
	 * and resetGame puts it back to 0.
	 */
	private int tieGameTextHeightPermill = 0;
	/**
	 * Diagonal set by positionTieGameText, from the good panel's left at the board bottom to the
	 * evil panel's right at the board top.
	 */
	private final Line tieGameTextLine = new Line();

	private final ButtonViewModel playAgainButtonViewModel = new ButtonViewModel(this.animator);

	/**
	 * Whole-screen rectangle that resetGame invalidates; setConnect4Game puts its top-left at the
	 * origin and setSize sets its bottom-right to the full size.
	 */
	private final Rectangle screenLocation = new Rectangle();

	public GameViewModel() {
		super();
		this.playerViewModels.add(new PlayerViewModel(this.animator));
		this.playerViewModels.add(new PlayerViewModel(this.animator));
		// Stays hidden until showPlayAgainButton is called.
		this.playAgainButtonViewModel.hide();
	}

	public void initializeViewModels() {
		this.boardViewModel.initializeViewModels();
	}

	public void setConnect4Game(final Connect4Game connect4Game) {
		this.connect4Game = connect4Game;
		this.boardViewModel.setBoard(connect4Game.getBoard());
		this.playerViewModels.get(GameViewModel.GOOD_PLAYER_INDEX).setPlayer(connect4Game.getGoodPlayer());
		this.playerViewModels.get(GameViewModel.EVIL_PLAYER_INDEX).setPlayer(connect4Game.getEvilPlayer());
		this.positionScreenLocationInOrigin();
	}

	private void positionScreenLocationInOrigin() {
		this.screenLocation.setLeft(0);
		this.screenLocation.setTop(0);
	}

	public Connect4Game getConnect4Game() {
		return this.connect4Game;
	}

	public SoundTogglerViewModel getSoundTogglerViewModel() {
		return this.soundTogglerViewModel;
	}

	public BoardViewModel getBoardViewModel() {
		return this.boardViewModel;
	}

	public Iterable<? extends PlayerViewModel> getPlayerViewModels() {
		return this.playerViewModels;
	}

	public FramesPerSecondViewModel getFramesPerSecondViewModel() {
		return this.framesPerSecondViewModel;
	}

	public void logFrameDraw() {
		this.framesPerSecondViewModel.logFrameDraw();
	}

	public int getWidth() {
		// Adds the padding back, so this returns the full width last passed to setSize.
		return this.width + GameViewModel.PADDING * 2;
	}

	public int getHeight() {
		return this.height + GameViewModel.PADDING * 2;
	}

	public void setSize(final int width, final int height) {
		// The inner dimensions must be stored before resize, which reads them.
		this.calculateScreenLocationFromDimensions(width, height);
		this.setGameDimensionsInsidePadding(width, height);
		this.resize();
	}

	private void calculateScreenLocationFromDimensions(final int width, final int height) {
		this.screenLocation.setRight(width);
		this.screenLocation.setBottom(height);
	}

	private void setGameDimensionsInsidePadding(final int width, final int height) {
		this.width = width - GameViewModel.PADDING * 2;
		this.height = height - GameViewModel.PADDING * 2;
	}

	private void resize() {
		// The order matters: the toggler is placed from the board, the player panels end at the
		// button edges, and the tie line spans the panels.
		this.positionBoardViewModel();
		this.positionSoundTogglerViewModel();
		this.positionPlayAgainButton();
		this.positionPlayerViewModels();
		this.positionTieGameText();
		this.framesPerSecondViewModel.positionOnScreen(this.width, this.height);
	}

	private void positionBoardViewModel() {
		final int singleCellSize = this.calculateSingleCellSize();
		// Centres the board horizontally, then centres the block made of toggler space, board rows
		// and player strip vertically, with the board starting below the toggler space.
		final int leftOfBoard = this.getCenterX() - this.boardViewModel.getColumns() * singleCellSize / 2;
		final int maxRowsOrColumns = this.boardViewModel.getMaxRowsOrColumns();
		// E.g. 800x600 with 6 rows, 7 columns and getMaxRowsOrColumns() = 7: cell 76, toggler
		// space 76*7/12 = 44, strip 76, rows 456, so topOfEverything = 300 - 576/2 = 12,
		// topOfBoard = 56 and leftOfBoard = 400 - 266 = 134.
		final int topOfEverything = this.getCenterY() - (this.boardViewModel.getRows() * singleCellSize + singleCellSize * maxRowsOrColumns
				/ GameViewModel.BOARD_TO_PLAYER_HEIGHT_RATIO + singleCellSize * maxRowsOrColumns / GameViewModel.BOARD_TO_SOUND_TOGGLER_DIMENSION_RATIO) / 2;
		final int topOfBoard = topOfEverything + singleCellSize * maxRowsOrColumns / GameViewModel.BOARD_TO_SOUND_TOGGLER_DIMENSION_RATIO;
		this.boardViewModel.setPosition(singleCellSize, topOfBoard, leftOfBoard);
	}

	private int calculateSingleCellSize() {
		// Takes the largest cell that fits both ways: width over the columns, and height over the
		// rows plus the strip and toggler space counted in cells. E.g. 780x580 inside the padding,
		// 7 columns, 6 rows, max 7: 780/7 = 111 and 580/7.58 = 76, so the cell is 76.
		final int singleCellSizeHorizontally = this.width / this.boardViewModel.getColumns();
		final int singleCellSizeVertically = (int) (this.height / (this.boardViewModel.getRows() + this.boardViewModel.getMaxRowsOrColumns()
				/ (float) GameViewModel.BOARD_TO_PLAYER_HEIGHT_RATIO + this.boardViewModel.getMaxRowsOrColumns()
				/ (float) GameViewModel.BOARD_TO_SOUND_TOGGLER_DIMENSION_RATIO));
		return Math.min(singleCellSizeHorizontally, singleCellSizeVertically);
	}

	private void positionSoundTogglerViewModel() {
		final int left = this.boardViewModel.getLeft();
		// Sits in the toggler space directly above the board, flush with the board's left edge.
		final int top = this.boardViewModel.getTop() - this.getSoundTogglerDimensionWithPadding();
		this.soundTogglerViewModel.setLocation(left, top, this.getSoundTogglerDimension());
	}

	private int getSoundTogglerDimensionWithPadding() {
		return this.boardViewModel.getLargestDimension() / GameViewModel.BOARD_TO_SOUND_TOGGLER_DIMENSION_RATIO;
	}

	private int getSoundTogglerDimension() {
		// 90% of the reserved space, leaving a gap to the board; e.g. a space of 44 gives 39.
		return this.getSoundTogglerDimensionWithPadding() * GameViewModel.BOARD_TO_SOUND_TOGGLER_PERCENT_SIZE / 100;
	}

	private int getCenterX() {
		// Uses the full padded width, so this is the centre of the whole screen.
		return this.getWidth() / 2;
	}

	private int getCenterY() {
		return this.getHeight() / 2;
	}

	private void positionPlayAgainButton() {
		// The height is 3/28 of the board's largest dimension, three quarters of the 1/7 strip,
		// and the width is 2.6 times that; the button is centred horizontally and vertically
		// centred on the strip's middle at boardBottom + 1 + largest/14.
		final int buttonHeight = this.boardViewModel.getLargestDimension() * 3 / 28;
		final int buttonWidth = buttonHeight * 260 / 100;
		final int top = this.boardViewModel.getBottom() + 1 + this.boardViewModel.getLargestDimension()
				/ (GameViewModel.BOARD_TO_PLAYER_HEIGHT_RATIO * 2) - buttonHeight / 2;
		final int bottom = top + buttonHeight;
		final int left = this.getCenterX() - buttonWidth / 2;
		final int right = left + buttonWidth;
		this.playAgainButtonViewModel.setLocation(left, top, right, bottom);
	}

	private void positionPlayerViewModels() {
		this.positionPlayerViewModelByIndex(GameViewModel.GOOD_PLAYER_INDEX);
		this.positionPlayerViewModelByIndex(GameViewModel.EVIL_PLAYER_INDEX);
	}

	private void positionPlayerViewModelByIndex(final int playerIndex) {
		final PlayerViewModel playerViewModel = this.playerViewModels.get(playerIndex);
		playerViewModel.setHorizontalAlignment(playerIndex == GameViewModel.GOOD_PLAYER_INDEX ? HorizontalAlignment.LEFT_ALIGNED
				: HorizontalAlignment.RIGHT_ALIGNED);
		this.positionPlayerViewModel(playerViewModel);
	}

	private void positionPlayerViewModel(final PlayerViewModel playerViewModel) {
		// Panels fill the strip below the board, which is 7 strip heights wide and centred: the
		// good panel runs from its left edge to just left of the button, and the evil panel from
		// just right of the button to its right edge, so positionPlayAgainButton must run first.
		final int top = this.boardViewModel.getBottom() + 1;
		final int height = this.boardViewModel.getLargestDimension() / GameViewModel.BOARD_TO_PLAYER_HEIGHT_RATIO;
		final int bottom = top + height;
		final int left;
		if (playerViewModel.getHorizontalAlignment() == HorizontalAlignment.LEFT_ALIGNED) {
			left = this.getCenterX() - height * 7 / 2;
		} else {
			left = this.playAgainButtonViewModel.getRight() + 1;
		}
		playerViewModel
				.setLocation(
						left,
						top,
						playerViewModel.getHorizontalAlignment() == HorizontalAlignment.LEFT_ALIGNED ? this.playAgainButtonViewModel.getLeft() - 1
								: this.getCenterX() + height * 7 / 2, bottom);
	}

	private void positionTieGameText() {
		this.tieGameTextLine.setStartX(this.playerViewModels.get(GameViewModel.GOOD_PLAYER_INDEX).getLeft());
		this.tieGameTextLine.setStartY(this.boardViewModel.getBottom());
		this.tieGameTextLine.setEndX(this.playerViewModels.get(GameViewModel.EVIL_PLAYER_INDEX).getRight());
		this.tieGameTextLine.setEndY(this.boardViewModel.getTop());
	}

	public int getColumnContainingPoint(final Point point) {
		return this.boardViewModel.getColumnContainingPoint(point);
	}

	public void refreshScreen(final DrawingVisitor drawer) {
		// validateArea hands back the accumulated dirty region, and nothing is drawn if the drawer
		// declines it.
		final Rectangle invalidArea = Invalidator.getInvalidator().validateArea();
		if (drawer.prepareToDraw(invalidArea)) {
			this.draw(drawer);
		}
	}

	private void draw(final DrawingVisitor drawer) {
		drawer.drawGameStart(this);
		this.boardViewModel.draw(drawer);
		this.soundTogglerViewModel.draw(drawer);
		this.drawPlayers(drawer);
		drawer.drawGameEnd(this);
		if (this.framesPerSecondViewModel.getShowFramesPerSecond()) {
			drawer.drawFramesPerSecond(this.framesPerSecondViewModel);
		}
		drawer.concludeDrawing();
	}

	private void drawPlayers(final DrawingVisitor drawer) {
		for (final PlayerViewModel playerViewModel : this.playerViewModels) {
			drawer.drawPlayer(playerViewModel);
		}
	}

	/**
	 * Matches by reference identity and returns null if neither panel is bound to player.
	 */
	public PlayerViewModel getPlayerViewModelForPlayer(final Player player) {
		PlayerViewModel playerViewModel = null;
		for (final PlayerViewModel iteratorViewModel : this.playerViewModels) {
			if (iteratorViewModel.getPlayer() == player) {
				playerViewModel = iteratorViewModel;
				break;
			}
		}
		return playerViewModel;
	}

	public ButtonViewModel getPlayAgainButtonViewModel() {
		return this.playAgainButtonViewModel;
	}

	public boolean isPointInSoundToggler(final Point point) {
		return this.soundTogglerViewModel.isPointInSoundToggler(point);
	}

	public boolean isPointInPlayAgainButton(final Point point) {
		return this.playAgainButtonViewModel.isPointInButton(point);
	}

	public boolean isGameOver() {
		return this.connect4Game.isGameOver();
	}

	public void showPlayAgainButton() {
		this.playAgainButtonViewModel.show();
	}

	public void animatePlayAgainButtonClick() {
		final Animation clickAnimation = this.playAgainButtonViewModel.animateClick();
		// Blocks the calling thread until the click animation has ended, then hides the button.
		GameViewModel.waitForClickAnimationToStop(clickAnimation);
		this.playAgainButtonViewModel.hide();
	}
	
	private static void waitForClickAnimationToStop(final Animation clickAnimation) {
		try {
			// Waits at least 300 ms, then polls every 10 ms; if interrupted it restores the
			// interrupt flag and returns early, so the button is hidden even if the animation is
			// still running.
			Thread.sleep(300);
			while (clickAnimation.isRunning()) {
				Thread.sleep(10);
			}
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void animateTie() {
		this.animator.animate(new TieGameAnimation());
	}

	public int getTieGameTextHeight() {
		// Scales from 0 up to the play-again button height (3/28 of the largest dimension) as the
		// permillage goes from 0 to 1000; e.g. a largest dimension of 560 at 500 permill gives
		// 500*560*3/28000 = 30.
		return this.tieGameTextHeightPermill * this.boardViewModel.getLargestDimension() * 3 / 28000;
	}

	public int getTieGameTextShadowOffsetX() {
		// Shadow offsets are fixed fractions of the text height; e.g. 60 px text gives 2 px right
		// and 3 px down.
		return this.getTieGameTextHeight() / 30;
	}

	public int getTieGameTextShadowOffsetY() {
		return this.getTieGameTextHeight() / 20;
	}

	public int getTieGameTextLineStartX() {
		return this.tieGameTextLine.getStartX();
	}

	public int getTieGameTextLineStartY() {
		return this.tieGameTextLine.getStartY();
	}

	public int getTieGameTextLineEndX() {
		return this.tieGameTextLine.getEndX();
	}

	public int getTieGameTextLineEndY() {
		return this.tieGameTextLine.getEndY();
	}

	public void resetGame() {
		this.connect4Game.resetGame();
		// Animations are ended before the view state is cleared, so none of them change it
		// afterwards; the whole screen is repainted at the end.
		this.animator.endAll();
		this.tieGameTextHeightPermill = 0;
		this.boardViewModel.clearViewModel();
		this.playAgainButtonViewModel.hide();
		Invalidator.getInvalidator().invalidateArea(this.screenLocation);
	}

	public void setShowFramesPerSecond(final boolean showFramesPerSecond) {
		this.framesPerSecondViewModel.setShowFramesPerSecond(showFramesPerSecond);
	}

	public void setSoundTogglerState(final SoundTogglerViewModel.State state) {
		this.soundTogglerViewModel.setState(state);
	}
	
	public SoundTogglerViewModel.State getSoundTogglerState() {
		return this.soundTogglerViewModel.getState();
	}
	
	public void linkToDefaultGameObservers(final boolean isStupid) {
		// Removes existing observers of both types first, so calling this again leaves one of each
		// instead of piling them up.
		this.unlinkFromDefaultGameObservers();
		this.linkToAiRandomizerGameObserver(isStupid);
		this.connect4Game.addGameObserver(new GraphicalGameObserver(this));
	}

	private void linkToAiRandomizerGameObserver(final boolean isStupid) {
		final AiRandomizerGameObserver aiRandomizerGameObserver = new AiRandomizerGameObserver(this.connect4Game, isStupid);
		// The AI strategy is randomized once here, before the observer is registered.
		aiRandomizerGameObserver.randomizeAiStrategy();
		this.connect4Game.addGameObserver(aiRandomizerGameObserver);
	}

	private void unlinkFromDefaultGameObservers() {
		this.connect4Game.removeGameObserversByType(GraphicalGameObserver.class);
		this.connect4Game.removeGameObserversByType(AiRandomizerGameObserver.class);
	}
	
	/**
	 * Goes to the shared animator, so board, player, button and tie animations advance together.
	 */
	public void advanceAnimations(final long currentTimeMillis) {
		this.animator.advanceAnimations(currentTimeMillis);
	}
	
	public void suspendAllAnimations(final long currentTimeMillis) {
		this.animator.suspendAllAnimations(currentTimeMillis);
	}
	
	public void resumeAllAnimations(final long currentTimeMillis) {
		this.animator.resumeAllAnimations(currentTimeMillis);
	}
	
	public void pauseCreationOfNewAnimations() {
		this.animator.pauseCreationOfNewAnimations();
	}

	public void resumeCreationOfNewAnimations() {
		this.animator.resumeCreationOfNewAnimations();
	}

}
