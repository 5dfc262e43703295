/*
 * Plays short sound effects through one process-wide board, which starts as a silent
 * DummySoundBoard, and owns the mute flag. A sound can play at once, or be queued and then played
 * together with the others when the drawing code calls playScheduledSounds. The mute flag is
 * checked at play time, so a queued sound is dropped if muting happens before the queue is played.
 */
package ixdeza.connect4.extern.ui.graphical.audio;

import ixdeza.connect4.core.collection.NonAllocatingList;

import java.util.List;

public abstract class SoundBoard {
	
	private static volatile SoundBoard soundBoard = new DummySoundBoard();
	
	/**
	 * Queue that scheduleSoundForNextDrawFrame fills and that playScheduledSounds or
	 * clearScheduledSounds empties.
	 */
	private final List<ScheduledSound> scheduledSounds = new NonAllocatingList<ScheduledSound>(1);
	private boolean muted;
	
	public static void setSoundBoard(SoundBoard soundBoard) {
		// Here soundBoard is the incoming parameter, while SoundBoard.soundBoard is still the
		// outgoing board whose flag is copied.
		soundBoard.muted = SoundBoard.soundBoard.muted; // PRESERVE MUTING STATE ACROSS SOUNDBOARDS
		SoundBoard.soundBoard = soundBoard;
	}
	
	public static SoundBoard getSoundBoard() {
		return soundBoard;
	}
	
	public void setMuted(boolean muted) {
		this.muted = muted;
		if (muted) stopAllSounds(); // IF MUTING, STOP ALL SOUNDS
	}
	
	protected abstract void stopAllSounds();
	
	public boolean isMuted() {
		return muted;
	}
	
	public abstract int getSoundMillisecondsDuration(Sound sound);
	
	public void scheduleSoundForNextDrawFrame(Sound sound, int volume) {
		scheduledSounds.add(new ScheduledSound(sound, volume)); // SCHEDULE SOUND FOR NEXT DRAW FRAME
	}
	
	public void playScheduledSounds() {
		if (!scheduledSounds.isEmpty()) {
			for (ScheduledSound scheduledSound : scheduledSounds) {
				playSoundNow(scheduledSound.getSound(), scheduledSound.getVolume());
			}
		}
		clearScheduledSounds(); // SOUNDS PLAYED; CLEAR THEM OUT
	}
	
	public void clearScheduledSounds() {
		scheduledSounds.clear(); // CLEAR OUT QUEUED SOUNDS
	}
	
	public void playSoundNow(Sound sound, int volume) {
		if (!muted) playSound(sound, volume);
	}
	
	protected abstract void playSound(Sound sound, int volume);
	
	private static class ScheduledSound {
		
		private final Sound sound;
		private final int volume;
		
		public ScheduledSound(Sound sound, int volume) {
			this.sound = sound;
			this.volume = volume;
		}

		public Sound getSound() {
			return sound;
		}

		public int getVolume() {
			return volume;
		}
		
	}
	
}
