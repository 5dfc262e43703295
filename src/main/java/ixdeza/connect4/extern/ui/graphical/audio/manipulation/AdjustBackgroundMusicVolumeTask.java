/*
 * Fades the background music from its current volume to a target over a given number of
 * milliseconds, on whatever thread runs it. It reads the starting volume and picks a direction.
 * Then it loops: it sleeps about a millisecond, turns the elapsed time into clicks, and sets the
 * volume to the start plus clicks divided by clicks per volume step, clamped at the target. The
 * loop ends when the music reports volume -1, reaches the target, or the thread is interrupted.
 */
package ixdeza.connect4.extern.ui.graphical.audio.manipulation;

import ixdeza.connect4.extern.ui.graphical.audio.AudioPlayer;
import ixdeza.connect4.extern.ui.graphical.audio.Sound;

class AdjustBackgroundMusicVolumeTask implements Runnable {
	
	/**
	 * Each elapsed millisecond adds 1000 clicks.
	 */
	private static final int CLICKS_PER_MILLISECOND = 1000;
	
	private final int targetVolume;
	private final int millisecondsTransition;
	
	private int initialVolume = 0;
	private int clicks = 0;
	private int clicksPerVolume = 0;
	private int direction = 0; // 0 FOR NONE, 1 FOR UP, -1 FOR DOWN
	
	public AdjustBackgroundMusicVolumeTask(int targetVolume, int millisecondsTransition) {
		this.targetVolume = targetVolume;
		this.millisecondsTransition = millisecondsTransition;
	}

	@Override
	public void run() {
		initialize();
		if (direction != 0) {
			adjustVolumeOverTime();
		}
	}

	private void initialize() {
		initialVolume = AudioPlayer.getAudioPlayer().getSoundVolume(Sound.BACKGROUND_MUSIC);
		calculateDirection();
		if (direction != 0) {
			// Example: a 500 ms fade from 0 to 100 gives 500000 / 100 = 5000 clicks per step. The
			// direction is nonzero here, so the divisor is at least 1.
			clicksPerVolume = (millisecondsTransition * CLICKS_PER_MILLISECOND) /
							  (Math.abs(initialVolume - targetVolume));
		}
	}
	
	private void calculateDirection() {
		if (targetVolume > initialVolume) {
			direction = 1;
		} else if (targetVolume < initialVolume) {
			direction = -1;
		} else { // TARGET EQUALS INITIAL
			direction = 0;
		}
	}
	
	private void adjustVolumeOverTime() {
		try {
			while (volumeNeedsMoreAdjustment()) {
				long timeOfLastRun = System.currentTimeMillis();
				Thread.sleep(1);
				// The elapsed time is measured rather than assumed, because sleep(1) can take
				// longer; the fade therefore follows wall-clock time.
				adjustVolume(System.currentTimeMillis() - timeOfLastRun);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag and leaves the volume wherever the fade had reached.
			Thread.currentThread().interrupt();
		}
	}
	
	private boolean volumeNeedsMoreAdjustment() {
		return backgroundMusicIsPlaying() && !backgroundMusicIsAtTargetVolume();
	}
	
	private static boolean backgroundMusicIsPlaying() {
		return AudioPlayer.getAudioPlayer().getSoundVolume(Sound.BACKGROUND_MUSIC) != -1;
	}
	
	private boolean backgroundMusicIsAtTargetVolume() {
		return AudioPlayer.getAudioPlayer().getSoundVolume(Sound.BACKGROUND_MUSIC) == targetVolume;
	}
	
	private void adjustVolume(long millisecondsSinceLastFrame) {
		// COUNT ONE CLICK AS SLEEPING ONE ONE-THOUSANDTH OF A MILLISECOND
		clicks += CLICKS_PER_MILLISECOND * millisecondsSinceLastFrame;
		int volume = computeNewVolume(); // REPLACES CURRENT ABSOLUTE VOLUME WITH A DIRECT JUMP TO THE NEW ONE
		AudioPlayer.getAudioPlayer().setSoundVolume(Sound.BACKGROUND_MUSIC, volume);
	}
	
	private int computeNewVolume() {
		int newVolume = computeAbsoluteVolumeFromClicks();
		if (newVolumePassedTarget(newVolume)) {
			newVolume = targetVolume; // CLAMP TO TARGET IF OVERSHOT
		}
		return newVolume;
	}
	
	private int computeAbsoluteVolumeFromClicks() {
		// Example continued: after 12 ms, clicks is 12000, so the volume is 0 + 12000 / 5000 = 2.
		return clicksPerVolume == 0 ? 
				targetVolume : 
				initialVolume + ((clicks * direction) / (clicksPerVolume));
	}
	
	private boolean newVolumePassedTarget(int newVolume) {
		return direction == -1 && newVolume < targetVolume ||
			   direction == 1 && newVolume > targetVolume;
	}
	
}
