/*
 * Player that does nothing, used before a real one is installed.
 */
package ixdeza.connect4.extern.ui.graphical.audio;

public class DummyAudioPlayer extends AudioPlayer {

	@Override
	public void playSound(Sound sound, int volumeFractionInPercent, int millisecondsSeek) {}

	@Override
	public void loopSound(Sound sound, int volumeFractionInPercent,	int millisecondsSeek) {}

	@Override
	public void setSoundVolume(Sound sound, int volume) {}

	@Override
	public void stopSound(Sound sound) {}

	@Override
	public int getSoundVolume(Sound sound) { return 0; }

	@Override
	public void pauseSound(Sound sound) {}

	@Override
	public int getSoundPositionInMilliseconds(Sound sound) {
		// Reports -1 because no sound is ever playing.
		return -1;
	}

}
