/*
 * Plays short effects through a SoundPool that is loaded once, at construction, with every mapped
 * game sound plus a shatter effect. soundIds maps each raw resource id to its pool id. playSound
 * turns a Sound into a resource id and a volume and plays it unless muted. The ids of the two most
 * recent streams are kept in a ring so stopAllSounds can silence them.
 */
package ixdeza.connect4.extern.ui.android.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

import ixdeza.connect4.extern.ui.android.R;
import ixdeza.connect4.extern.ui.graphical.audio.Sound;
import ixdeza.connect4.extern.ui.graphical.audio.SoundBoard;

public class AndroidSoundBoard extends SoundBoard {
  /**
   * A sound missing from this table makes getResourceIdForSoundInt throw IllegalArgumentException,
   * since SparseIntArray.get returns 0 for absent keys.
   */
  private static final SparseIntArray soundIntToResourceMappings = new SparseIntArray();
  static {
    soundIntToResourceMappings.put(SoundIntConverter.soundToInt(Sound.PIECE_LANDING_CLICK), R.raw.piece_click);
    soundIntToResourceMappings.put(SoundIntConverter.soundToInt(Sound.BUTTON_CLICK), R.raw.button_click);
    soundIntToResourceMappings.put(SoundIntConverter.soundToInt(Sound.HUMAN_VICTORY), R.raw.victory_fanfare);
    soundIntToResourceMappings.put(SoundIntConverter.soundToInt(Sound.COMPUTER_VICTORY), R.raw.boo);
    soundIntToResourceMappings.put(SoundIntConverter.soundToInt(Sound.TIE), R.raw.failtrombone);
  }

  private static final int MAX_STREAMS = 2;

  private final Context context;
  /**
   * At most MAX_STREAMS sounds play at once, on the music stream; the last argument, 0, is the
   * default source quality.
   */
  private final SoundPool soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
  private final SparseIntArray soundIds = new SparseIntArray();
  private final int[] streams = new int[MAX_STREAMS];
  /**
   * Next slot of streams to overwrite, cycling 0, 1, 0, so a third play replaces the first
   * stream's id.
   */
  private int indexOfNextStream = 0;

  AndroidSoundBoard(Context context) {
    this.context = context.getApplicationContext();
    loadSoundResourcesIntoSoundPool(this.context);
  }

  private void loadSoundResourcesIntoSoundPool(Context context) {
    // The shatter effect is not in the Sound table, so it can only be played by resource id
    // through playAndroidResource.
    loadResourceInSoundPool(R.raw.shatter, context);
    loadConnect4GameSoundResourcesIntoSoundPool(context);
  }

  private void loadConnect4GameSoundResourcesIntoSoundPool(Context context) {
    for (int i = 0, size = soundIntToResourceMappings.size(); i < size; ++i) {
      int soundId = soundIntToResourceMappings.keyAt(i);
      loadResourceInSoundPool(getResourceIdForSoundInt(soundId), context);
    }
  }

  private int getResourceIdForSound(Sound sound) {
    return getResourceIdForSoundInt(SoundIntConverter.soundToInt(sound));
  }

  private int getResourceIdForSoundInt(int sound) {
    int soundResourceId = soundIntToResourceMappings.get(sound);
    if (soundResourceId == 0) {
      throw new IllegalArgumentException("Unsupported sound.");
    }
    return soundResourceId;
  }

  private void loadResourceInSoundPool(int soundResourceId, Context context) {
    // Loads at priority 1; play needs the returned pool id, so that id is stored under the
    // resource id.
    int soundId = soundPool.load(context, soundResourceId, 1);
    soundIds.put(soundResourceId, soundId);
  }

  @Override
  protected void stopAllSounds() {
    for (int streamId : streams) {
      // Zeroes the volume of the last two recorded streams; slots that were never filled still
      // hold 0.
      soundPool.setVolume(streamId, 0, 0);
    }
  }

  @Override
  public synchronized void playSound(Sound sound, int volumePercent) {
    if (soundPool != null) {
      int soundResourceId = getResourceIdForSound(sound);
      float soundPoolVolume = AndroidAudio.calculateAndroidVolume(volumePercent);
      playAndroidResource(soundResourceId, soundPoolVolume);
    }
  }

  public void playAndroidResource(int soundResourceId, float soundPoolVolume) {
    if (!isMuted()) {
      int soundId = soundIds.get(soundResourceId);
      // Plays once at normal rate, on both channels, at the given 0.0–1.0 volume, and records the
      // stream id in the ring.
      streams[indexOfNextStream] = soundPool.play(soundId, soundPoolVolume, soundPoolVolume, 0, 0, 1.0f);
      indexOfNextStream = (indexOfNextStream + 1) % MAX_STREAMS;
    }
  }

  @Override
  public int getSoundMillisecondsDuration(Sound sound) {
    // Creates a throwaway player just to read the duration; the finally block releases it even if
    // getDuration throws. A player that cannot be created gives 0, as the dummy sound board does.
    MediaPlayer mediaPlayer = MediaPlayer.create(context, getResourceIdForSound(sound));
    if (mediaPlayer == null) {
      return 0;
    }
    try {
      return mediaPlayer.getDuration();
    } finally {
      mediaPlayer.release();
    }
  }

  synchronized void release() {
    soundPool.release();
  }
}
