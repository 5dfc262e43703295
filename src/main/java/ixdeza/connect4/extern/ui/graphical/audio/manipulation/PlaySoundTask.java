/*
 * Plays one sound effect at full volume through the current SoundBoard, which skips it when muted,
 * then blocks for the sound's length. The wait keeps the executor's next task, which restores the
 * music volume, from starting until the effect has finished.
 */
package ixdeza.connect4.extern.ui.graphical.audio.manipulation;

import ixdeza.connect4.extern.ui.graphical.audio.Sound;
import ixdeza.connect4.extern.ui.graphical.audio.SoundBoard;
import ixdeza.connect4.extern.ui.graphical.audio.Volume;

class PlaySoundTask implements Runnable {

	private final Sound sound;

	public PlaySoundTask(Sound sound) {
		this.sound = sound;
	}

	@Override
	public void run() {
		SoundBoard.getSoundBoard().playSoundNow(sound, Volume.MAX_VOLUME);
		sleepForDurationOfSound();
	}
	
	private void sleepForDurationOfSound() {
		int millisecondsDuration = SoundBoard.getSoundBoard().getSoundMillisecondsDuration(sound);
		long duration = millisecondsDuration;
		try {
			Thread.sleep(duration);
		} catch (InterruptedException e) {
			// INTERRUPTION ONLY CUTS THE WAIT SHORT
		}
	}

}
