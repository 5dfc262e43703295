/*
 * Holds a button's rectangle and its visible state (hidden, up or pressed) and repaints that
 * rectangle whenever either changes. A click plays a sound and runs a ClickAnimation that shows
 * the button pressed for 200 ms, then up, stopping at 300 ms; the Animator drives it through
 * doAnimationUpdate.
 */
package ixdeza.connect4.extern.ui.graphical.viewmodel;

import ixdeza.connect4.extern.ui.graphical.audio.Sound;
import ixdeza.connect4.extern.ui.graphical.audio.SoundBoard;
import ixdeza.connect4.extern.ui.graphical.audio.Volume;
import ixdeza.connect4.extern.ui.graphical.geometry.Point;
import ixdeza.connect4.extern.ui.graphical.geometry.Rectangle;
import ixdeza.connect4.extern.ui.graphical.view.Invalidator;
import ixdeza.connect4.extern.ui.graphical.viewmodel.animation.Animation;
import ixdeza.connect4.extern.ui.graphical.viewmodel.animation.Animator;

import java.io.Serializable;

public class ButtonViewModel implements Serializable {
	private static final long serialVersionUID = -2239301450103681337L;
	
	public enum State {INVISIBLE, UP, DOWN};
	
	private State state = State.INVISIBLE;
	private final Rectangle location = new Rectangle();
	private final Animator animator;
	
	ButtonViewModel(Animator animator) {
		this.animator = animator;
	}
	
	void hide() {
		setState(State.INVISIBLE);
	}
	
	/**
	 * Only a real change repaints, so repeated show or hide calls cost nothing.
	 */
	private void setState(State state) {
		if(this.state != state) {
			this.state = state;
			invalidate();
		}
	}
	
	private void invalidate() {
		Invalidator.getInvalidator().invalidateArea(location);
	}
	
	void show() {
		setState(State.UP);
	}
	
	/**
	 * Repaints the new rectangle once all four edges are set.
	 */
	void setLocation(int left, int top, int right, int bottom) {
		location.setLeft(left);
		location.setTop(top);
		location.setRight(right);
		location.setBottom(bottom);
		invalidate();
	}
	
	public State getState() {
		return state;
	}
	
	public int getLeft() {
		return location.getLeft();
	}
	
	public int getRight() {
		return location.getRight();
	}
	
	public int getTop() {
		return location.getTop();
	}
	
	public int getBottom() {
		return location.getBottom();
	}
	
	public int getCenterX() {
		return location.getCenterX();
	}
	
	public int getCenterY() {
		return location.getCenterY();
	}
	
	boolean isPointInButton(Point point) {
		return location.isPointInRectangle(point);
	}
	
	/**
	 * The sound starts at once; the returned animation lets the caller tell when the click has
	 * finished.
	 */
	Animation animateClick() {
		SoundBoard.getSoundBoard().playSoundNow(Sound.BUTTON_CLICK, Volume.MAX_VOLUME);
		
		Animation clickAnimation = new ClickAnimation();
		animator.animate(clickAnimation);		
		
		return clickAnimation;
	}
	
	public class ClickAnimation extends Animation {
		private static final long serialVersionUID = -860711188937397763L;
		private static final int MILLISECONDS_DOWN = 200;
		private static final int MILLISECONDS_BACK_UP = 100;
		public static final int MILLISECONDS_TO_ANIMATE_BUTTON_CLICK =
			MILLISECONDS_DOWN + MILLISECONDS_BACK_UP;
		private int totalMilliseconds = 0;

		/**
		 * Time adds up across frames; with 150 ms frames the button is DOWN at 150, then UP and
		 * stopped at 300. Always reports an update, even on the frame where it stops.
		 */
		@Override
		protected boolean doAnimationUpdate(int millisecondsSinceLastFrame) {
			totalMilliseconds += millisecondsSinceLastFrame;
			
			if(totalMilliseconds < MILLISECONDS_DOWN) {
				setState(State.DOWN);
			} else {
				setState(State.UP);
				
				if(totalMilliseconds >= MILLISECONDS_TO_ANIMATE_BUTTON_CLICK) {
					stop();
				}
			}
			
			return true;
		}
	}
}
