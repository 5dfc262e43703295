/*
 * Abstract sound-playback back end with one process-wide instance, which starts as a do-nothing
 * DummyAudioPlayer until setAudioPlayer installs a real one. Volumes are percentages as in Volume,
 * and positions are in milliseconds.
 */
package ixdeza.connect4.extern.ui.graphical.audio;

import ixdeza.connect4.extern.ui.graphical.audio.manipulation.AudioManipulator;

public abstract class AudioPlayer {

	private static volatile AudioPlayer audioPlayer = new DummyAudioPlayer();
	
	public static void setAudioPlayer(AudioPlayer player) {
		audioPlayer = player;
	}

	public static AudioPlayer getAudioPlayer() {
		return audioPlayer;
	}
	
	public void launchBackgroundMusic() {
		launchBackgroundMusic(0);
	}
	
	public void launchBackgroundMusic(int backgroundMusicPosition) {
		// Starting from zero, the music begins silent; resuming at a saved position starts it at
		// full volume. Either way, a 500 ms fade toward full volume follows on its own thread.
		AudioPlayer.getAudioPlayer().loopSound(Sound.BACKGROUND_MUSIC, (backgroundMusicPosition == 0 ? Volume.SILENT : Volume.MAX_VOLUME), backgroundMusicPosition);
		AudioManipulator.adjustBackgroundMusicVolume(Volume.MAX_VOLUME, 500);
	}

	public abstract void playSound(Sound sound, int volumeFractionInPercent, int millisecondsSeek);
	public abstract void loopSound(Sound sound, int volumeFractionInPercent, int millisecondsSeek);
	public abstract void setSoundVolume(Sound sound, int volume);
	public abstract void stopSound(Sound sound);
	public abstract int getSoundVolume(Sound sound);
	public abstract void pauseSound(Sound sound);
	public abstract int getSoundPositionInMilliseconds(Sound sound);
	
}
