/*
 * Measures the drawing rate: each frame draw adds the time since the previous draw and counts one
 * frame, and once the added time reaches the sample period the rate is computed and both counters
 * reset. The on-screen value is repainted only when it changes and display is turned on.
 */
package ixdeza.connect4.extern.ui.graphical.viewmodel;

import ixdeza.connect4.extern.ui.graphical.geometry.Rectangle;
import ixdeza.connect4.extern.ui.graphical.view.Invalidator;

import java.io.Serializable;

/**
 *	Counts drawn frames and refreshes the frames-per-second value once per sample period.
 */
public class FramesPerSecondViewModel implements Serializable {
	private static final long serialVersionUID = -8748674618063533058L;
	
	private static final int TEXT_SIZE = 36;
	
	private int frameSamplesCollected = 0;
	private int frameSampleTimeMilliseconds = 0;
	/**
	 * -1 until the first sample period completes.
	 */
	private int framesPerSecond = -1;
	/**
	 * Starts at construction, so the first frame's interval includes any time before drawing
	 * began.
	 */
	private long timeOfLastRun = System.currentTimeMillis();
	private final Rectangle location = new Rectangle();
	private boolean showFramesPerSecond = false;
	private final int samplePeriodMilliseconds;
	
	FramesPerSecondViewModel(int samplePeriodMilliseconds) {
		this.samplePeriodMilliseconds = samplePeriodMilliseconds;
	}
	
	public int getFramesPerSecond() {
		return framesPerSecond;
	}
	
	/**
	 * Fixed box in the bottom-left corner, 5 pixels from the edges and TEXT_SIZE tall; height 600
	 * gives top 559 and bottom 595.
	 */
	void positionOnScreen(int width, int height) {
		location.setBottom(height - 5);
		location.setLeft(5);
		location.setTop(height-5-TEXT_SIZE);
		location.setRight(108);
	}
	
	public int getLeft() {
		return location.getLeft();
	}
	
	public int getBottom() {
		return location.getBottom();
	}
	
	void logFrameDraw() {
		long timeOfCurrentRun = System.currentTimeMillis();
		logProgress((int)(timeOfCurrentRun - timeOfLastRun));
		
		// The check follows the update, so the frame that crosses the period is counted in that
		// sample.
		if(frameSampleTimeMilliseconds >= samplePeriodMilliseconds) {
			recordNewFramesPerSecond();
		}
		
		timeOfLastRun = timeOfCurrentRun;
	}
	
	private void logProgress(int millisecondsSinceLastFrame) {
		frameSampleTimeMilliseconds += millisecondsSinceLastFrame;
		frameSamplesCollected ++;
	}
	
	private void recordNewFramesPerSecond() {
		// Divides by the nominal period, not the measured time; 61 frames with a 1000 ms period
		// give 61.
		int newFramesPerSecond = 
			((1000 * frameSamplesCollected)/samplePeriodMilliseconds);
		
		if(framesPerSecond != newFramesPerSecond) {
			updateFramesPerSecond(newFramesPerSecond);
		}
		
		// Both counters reset even when the value is unchanged, which starts a new sample.
		frameSampleTimeMilliseconds = 0;
		frameSamplesCollected = 0;
	}
	
	private void updateFramesPerSecond(int newFramesPerSecond) {
		framesPerSecond = newFramesPerSecond;
		invalidateArea();
	}
	
	private void invalidateArea() {
		if(showFramesPerSecond) {
			Invalidator.getInvalidator().invalidateArea(location);
		}
	}

	public int getTextSize() {
		return TEXT_SIZE;
	}

	public void setShowFramesPerSecond(boolean showFramesPerSecond) {
		this.showFramesPerSecond = showFramesPerSecond;
	}
	
	public boolean getShowFramesPerSecond() {
		return showFramesPerSecond;
	}
}
