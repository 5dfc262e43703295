/*
 * Tracks one piece's position in cell-relative units, 100 per cell, and turns it into a pixel
 * circle each time the position, cell size, offsets or scale change. calculateRealLocationAndSize
 * supplies the cell size and pixel offsets and must come before setRealLocation, whose division
 * uses the cell size. animateFallingPiece starts an animation on the shared Animator that moves
 * the piece down under constant acceleration, repaints its old and new areas on each frame, and
 * plays a click and stops at the target.
 */
package ixdeza.connect4.extern.ui.graphical.viewmodel;

import ixdeza.connect4.core.model.Piece;
import ixdeza.connect4.extern.ui.graphical.audio.Sound;
import ixdeza.connect4.extern.ui.graphical.audio.SoundBoard;
import ixdeza.connect4.extern.ui.graphical.audio.Volume;
import ixdeza.connect4.extern.ui.graphical.geometry.Circle;
import ixdeza.connect4.extern.ui.graphical.geometry.Point;
import ixdeza.connect4.extern.ui.graphical.geometry.Rectangle;
import ixdeza.connect4.extern.ui.graphical.view.Invalidator;
import ixdeza.connect4.extern.ui.graphical.viewmodel.animation.Animation;
import ixdeza.connect4.extern.ui.graphical.viewmodel.animation.Animator;

import java.io.Serializable;

public class PieceViewModel implements Serializable {

	/**
	 * Units per cell: generic 250 means 2.5 cells, which calculateRealLocation turns into pixels
	 * as generic * singleCellSize / 100 + offset.
	 */
	private static final int GENERIC_TO_REAL_LOCATION_MULTIPLE = 100;
	private static final long serialVersionUID = -5102874277139874803L;
	
	/**
	 * Base radius as a percentage of the cell size; a 60 px cell gives 60*43/100 = 25 px before
	 * scaling.
	 */
	private static final int BASE_RADIUS_SCALE_TO_SINGLE_CELL_SIZE = 43;

	/**
	 * A starting speed of 1 cell/s and an acceleration of 5 cells/s² give a fall of t + 2.5t²
	 * cells after t seconds, e.g. 3.5 cells (350 units) after one second.
	 */
	private class FallingPieceAnimation extends Animation {
		private static final double ACCEL_CELLS_PER_SECOND_SQUARED = 5;

		private static final double INITIAL_SPEED_CELLS_PER_SECOND = 1;

		private static final long serialVersionUID = -8506933904805702949L;

		private int millisecondsSinceStartOfFall = 0;
		private final Rectangle oldPieceAreaForInvalidation = new Rectangle();
		private final Rectangle newPieceAreaForInvalidation = new Rectangle();
		/**
		 * Captured when the animation is constructed, so the piece must already be at its start
		 * height when animateFallingPiece is called.
		 */
		private final int startingY = PieceViewModel.this.getGenericY();
		private final int targetY;

		public FallingPieceAnimation(final int targetY) {
			super();
			this.targetY = targetY;
		}

		// implementation
		@Override
		protected boolean doAnimationUpdate(final int millisecondsSinceLastFrame) {
			this.millisecondsSinceStartOfFall += millisecondsSinceLastFrame;
			final int newY = this.integrateAccelerationOverTimeIntoPositionOverTime();
			final int oldY = PieceViewModel.this.getGenericY();
			final boolean hasChanged;
			
			// Early frames can truncate to the same unit; e.g. after 5 ms the fall is 0.5 units,
			// which rounds down to nothing, so nothing is repainted.
			if (newY == oldY) {
				hasChanged = false;
			} else {
				this.makePieceFall(newY);
				hasChanged = true;
			}
			return hasChanged;
		}

		private int integrateAccelerationOverTimeIntoPositionOverTime() {
			int newPosition = (int) (this.startingY + 
					(FallingPieceAnimation.INITIAL_SPEED_CELLS_PER_SECOND * this.millisecondsSinceStartOfFall * GENERIC_TO_REAL_LOCATION_MULTIPLE / 1000.0 +
					 FallingPieceAnimation.ACCEL_CELLS_PER_SECOND_SQUARED * this.millisecondsSinceStartOfFall * this.millisecondsSinceStartOfFall * GENERIC_TO_REAL_LOCATION_MULTIPLE / 2000000.0));
			
			// Prevent overflow
			if (newPosition < this.startingY) {
				// A result below the start counts as past any target, so movePieceToNextPosition
				// clamps it to targetY and ends the fall.
				newPosition = Integer.MAX_VALUE;
			}
			return newPosition;
		}

		private void makePieceFall(final int newY) {
			// The old area is invalidated before the move, while realLocation still holds the old
			// circle, and the new area after it, so both the vacated and the covered pixels are
			// repainted.
			this.invalidateLocation(this.oldPieceAreaForInvalidation);
			this.movePieceToNextPosition(newY);
			this.invalidateLocation(this.newPieceAreaForInvalidation);
		}

		private void invalidateLocation(final Rectangle pieceAreaForInvalidation) {
			pieceAreaForInvalidation.surroundCircle(PieceViewModel.this.realLocation);
			Invalidator.getInvalidator().invalidateArea(pieceAreaForInvalidation);
		}

		private void movePieceToNextPosition(int newY) {
			// Snaps to the target instead of overshooting, schedules the landing click and stops
			// the animation; only Y changes and X is kept.
			if (newY >= this.targetY) {
				newY = this.targetY;
				SoundBoard.getSoundBoard().scheduleSoundForNextDrawFrame(Sound.PIECE_LANDING_CLICK, Volume.MAX_VOLUME);
				this.stop();
			}
			PieceViewModel.this.setGenericLocation(PieceViewModel.this.genericLocation.getX(), newY);
		}
	}


	private Piece.Alignment alignment;
	private volatile int singleCellSize;

	// View model state
	private final Point genericLocation = new Point();
	/**
	 * Pixel circle derived from genericLocation, the cell size, the offsets and the scale, and
	 * recomputed whenever any of them changes.
	 */
	private final Circle realLocation = new Circle();

	/**
	 * Radius scale in percent; 100 means the base radius.
	 */
	private int scale = 100;
	private int horizontalOffset;
	private int verticalOffset;
	private int baseRadius;
	private final Animator animator;

	// CONSTRUCTORS
	PieceViewModel(final Animator animator) {
		super();
		this.animator = animator;
	}

	public void setPiece(final Piece piece) {
		this.alignment = piece.getAlignment();
	}

	public Piece.Alignment getAlignment() {
		return this.alignment;
	}

	void setRealLocation(final int x, final int y) {
		// Divides by singleCellSize, so calculateRealLocationAndSize must have set a non-zero size
		// first. The inverse of calculateRealLocation: with 60 px cells and offset 10, x = 160
		// gives 250 units.
		this.setGenericLocation((x - this.horizontalOffset) * GENERIC_TO_REAL_LOCATION_MULTIPLE / this.singleCellSize, (y - this.verticalOffset) * GENERIC_TO_REAL_LOCATION_MULTIPLE / this.singleCellSize);
	}

	void setGenericLocation(final int x, final int y) {
		this.genericLocation.setX(x);
		this.genericLocation.setY(y);
		this.calculateRealLocation();
	}

	void calculateRealLocationAndSize(final int singleCellSize, final int horizontalOffset, final int verticalOffset) {
		this.singleCellSize = singleCellSize;
		this.horizontalOffset = horizontalOffset;
		this.verticalOffset = verticalOffset;
		
		this.baseRadius = singleCellSize * BASE_RADIUS_SCALE_TO_SINGLE_CELL_SIZE / GENERIC_TO_REAL_LOCATION_MULTIPLE;
		this.calculateRealLocation();
		this.calculateRealRadius();
	}

	private void calculateRealRadius() {
		// E.g. a 25 px base radius at scale 50 gives 12 px.
		this.realLocation.setRadius(this.baseRadius * this.scale / 100);
	}

	private void calculateRealLocation() {
		// E.g. generic x 250 with 60 px cells and offset 10 gives 250*60/100 + 10 = 160 px.
		this.realLocation.setX(this.genericLocation.getX() * this.singleCellSize / GENERIC_TO_REAL_LOCATION_MULTIPLE + this.horizontalOffset);
		this.realLocation.setY(this.genericLocation.getY() * this.singleCellSize / GENERIC_TO_REAL_LOCATION_MULTIPLE + this.verticalOffset);
	}

	public int getGenericX() {
		return this.genericLocation.getX();
	}

	public int getGenericY() {
		return this.genericLocation.getY();
	}

	public int getRealX() {
		return this.realLocation.getX();
	}

	public int getRealY() {
		return this.realLocation.getY();
	}

	public void setScale(final int scale) {
		this.scale = scale;
		this.calculateRealRadius();
	}

	public int getRadius() {
		return this.realLocation.getRadius();
	}

	/**
	 * Returns the animation so callers can poll isRunning.
	 */
	public Animation animateFallingPiece(final int targetY) {
		final FallingPieceAnimation animation = new FallingPieceAnimation(targetY);
		this.animator.animate(animation);
		return animation;
	}
}
