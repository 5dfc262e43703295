/*
 * Silent SoundBoard used until a real one is installed; every duration is zero, so PlaySoundTask
 * does not wait.
 */
package ixdeza.connect4.extern.ui.graphical.audio;

public class DummySoundBoard extends SoundBoard {
	
	protected void stopAllSounds() {}

	@Override
	public void playSound(Sound sound, int volume) {}

	@Override
	public int getSoundMillisecondsDuration(Sound sound) {
		return 0;
	}

}
