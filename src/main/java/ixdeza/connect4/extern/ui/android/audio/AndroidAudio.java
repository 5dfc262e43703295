/*
 * Swaps the global sound board and audio player between dummy and Android-backed implementations.
 * initializeAudio installs an Android version only where a dummy is in place, so repeated calls
 * keep the existing players. releaseAudio reverses this.
 */
package ixdeza.connect4.extern.ui.android.audio;

import android.content.Context;

import ixdeza.connect4.extern.ui.graphical.audio.AudioPlayer;
import ixdeza.connect4.extern.ui.graphical.audio.DummyAudioPlayer;
import ixdeza.connect4.extern.ui.graphical.audio.DummySoundBoard;
import ixdeza.connect4.extern.ui.graphical.audio.SoundBoard;

public class AndroidAudio {
  private AndroidAudio() {}

  public static float calculateAndroidVolume(int volumePercent) {
    // Maps a 0–100 percentage to the 0.0–1.0 scale that Android players use; for example, 50 gives
    // 0.5f.
    return volumePercent / 100.0f;
  }

  public static void initializeAudio(Context context) {
    if (SoundBoard.getSoundBoard() instanceof DummySoundBoard) {
      setSoundBoardToNewAndroidSoundBoard(context);
    }
    if (AudioPlayer.getAudioPlayer() instanceof DummyAudioPlayer) {
      AudioPlayer.setAudioPlayer(new AndroidAudioPlayer(context));
    }
  }

  private static void setSoundBoardToNewAndroidSoundBoard(Context context) {
    AndroidSoundBoard soundBoard = new AndroidSoundBoard(context);
    // Carries the mute setting over from the board being replaced.
    soundBoard.setMuted(SoundBoard.getSoundBoard().isMuted());
    SoundBoard.setSoundBoard(soundBoard);
  }

  public static void releaseAudio() {
    releaseAndroidAudioPlayer();
    releaseAndroidSoundBoard();
  }

  private static void releaseAndroidAudioPlayer() {
    AudioPlayer audioPlayer = AudioPlayer.getAudioPlayer();
    if (audioPlayer instanceof AndroidAudioPlayer) {
      // The dummy goes in before release, so later callers never reach a released player.
      AudioPlayer.setAudioPlayer(new DummyAudioPlayer());
      ((AndroidAudioPlayer) audioPlayer).release();
    }
  }

  private static void releaseAndroidSoundBoard() {
    SoundBoard soundBoard = SoundBoard.getSoundBoard();
    if (soundBoard instanceof AndroidSoundBoard) {
      SoundBoard.setSoundBoard(new DummySoundBoard());
      ((AndroidSoundBoard) soundBoard).release();
    }
  }
}
