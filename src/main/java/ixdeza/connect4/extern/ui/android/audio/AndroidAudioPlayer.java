/*
 * Plays long sounds through one MediaPlayer per Sound, kept in mediaPlayers under the Sound's
 * index from SoundIntConverter. Play and loop reuse an existing player or create one from the
 * resource table, then set looping, volume and seek position and start it. The other public
 * methods look the player up and do nothing, or return -1, when none exists. A player leaves the
 * map and is released when it completes, when it is stopped or when release is called. All access
 * is synchronized on this object, including the completion callback.
 */
package ixdeza.connect4.extern.ui.android.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.SparseArray;
import android.util.SparseIntArray;

import ixdeza.connect4.extern.ui.android.Connect4Toast;
import ixdeza.connect4.extern.ui.android.R;
import ixdeza.connect4.extern.ui.graphical.audio.AudioPlayer;
import ixdeza.connect4.extern.ui.graphical.audio.Sound;

import java.util.HashMap;
import java.util.Map;

class AndroidAudioPlayer extends AudioPlayer {
  /**
   * Only background music is mapped; any other sound throws from getResourceIdForSound when no
   * player exists for it yet.
   */
  private static final SparseIntArray soundToResourceMappings = new SparseIntArray();
  static {
    soundToResourceMappings.put(SoundIntConverter.soundToInt(Sound.BACKGROUND_MUSIC), R.raw.elevator_music);
  }

  private final Context context;
  private final SparseArray<MediaPlayer> mediaPlayers = new SparseArray<MediaPlayer>();
  /**
   * Last volume percentage set on each player, read back by getSoundVolume.
   */
  private final Map<MediaPlayer, Integer> mediaPlayerVolumes = new HashMap<MediaPlayer, Integer>();

  AndroidAudioPlayer(Context context) {
    // Keeps the application context so this long-lived player holds no reference to an activity.
    this.context = context.getApplicationContext();
  }

  @Override
  public synchronized void playSound(Sound sound, int volumePercent, int millisecondsSeek) {
    startMediaPlayer(sound, volumePercent, millisecondsSeek, false);
  }

  private void startMediaPlayer(Sound sound, int volumePercent, int millisecondsSeek, boolean loop) {
    if (mediaPlayers != null) {
      MediaPlayer mediaPlayer = createMediaPlayerForSound(sound);
      if (mediaPlayer == null) {
        // MediaPlayer.create returns null on failure, and that failure is reported by a toast
        // instead of an exception.
        Connect4Toast.toastTop(context, R.string.background_music_failed);
      } else {
        playMediaPlayer(mediaPlayer, volumePercent, millisecondsSeek, loop);
      }
    }
  }

  private MediaPlayer createMediaPlayerForSound(Sound sound) {
    // An existing player for the sound is reused, so playing the sound again restarts it from the
    // new seek position rather than layering a second copy.
    MediaPlayer mediaPlayer = getMediaPlayerForSound(sound);
    if (mediaPlayer == null) {
      mediaPlayer = MediaPlayer.create(context, getResourceIdForSound(sound));
      if (mediaPlayer != null) {
        registerMediaPlayer(sound, mediaPlayer);
      }
    }
    return mediaPlayer;
  }


  private int getResourceIdForSound(Sound sound) {
    int resourceId = soundToResourceMappings.get(SoundIntConverter.soundToInt(sound));
    if (resourceId == 0) {
      throw new IllegalArgumentException("Unsupported sound.");
    }
    return resourceId;
  }

  private MediaPlayer getMediaPlayerForSound(Sound sound) {
    return mediaPlayers.get(SoundIntConverter.soundToInt(sound));
  }

  private void registerMediaPlayer(Sound sound, MediaPlayer mediaPlayer) {
    registerCompletionCallback(mediaPlayer);
    mediaPlayers.put(SoundIntConverter.soundToInt(sound), mediaPlayer);
  }

  private void registerCompletionCallback(MediaPlayer mediaPlayer) {
    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mediaPlayer) {
        // Locks on the player so removal cannot interleave with synchronized play or stop calls
        // from other threads.
        synchronized (AndroidAudioPlayer.this) {
          removeFromMediaPlayers(mediaPlayer);
          mediaPlayer.release();
        }
      }

      private void removeFromMediaPlayers(MediaPlayer mediaPlayer) {
        for (int i = 0, size = mediaPlayers.size(); i < size; ++i) {
          int sound = mediaPlayers.keyAt(i);
          if (mediaPlayers.get(sound) == mediaPlayer) {
            mediaPlayers.remove(sound);
            // Stops at the first match, since removal shifts the remaining indices; each player is
            // stored under one key.
            break;
          }
        }
      }
    });
  }

  private void playMediaPlayer(MediaPlayer mediaPlayer, int volumePercent, int millisecondsSeek, boolean loop) {
    mediaPlayer.setLooping(loop);
    setMediaPlayerVolume(mediaPlayer, volumePercent);
    mediaPlayer.seekTo(millisecondsSeek);
    mediaPlayer.start();
  }

  private void setMediaPlayerVolume(MediaPlayer mediaPlayer, int volumePercent) {
    float androidVolume = AndroidAudio.calculateAndroidVolume(volumePercent);
    mediaPlayer.setVolume(androidVolume, androidVolume);
    mediaPlayerVolumes.put(mediaPlayer, volumePercent);
  }

  @Override
  public synchronized void loopSound(Sound sound, int volumePercent, int millisecondsSeek) {
    startMediaPlayer(sound, volumePercent, millisecondsSeek, true);
  }

  @Override
  public synchronized void setSoundVolume(Sound sound, int volumePercent) {
    MediaPlayer mediaPlayer = getMediaPlayerForSound(sound);
    if (mediaPlayer != null) {
      setMediaPlayerVolume(mediaPlayer, volumePercent);
    }
  }

  @Override
  public synchronized int getSoundVolume(Sound sound) {
    // -1 means the sound has no active player; otherwise the result is the stored percentage.
    int result = -1;
    MediaPlayer mediaPlayer = getMediaPlayerForSound(sound);
    if (mediaPlayer != null) {
      result = mediaPlayerVolumes.get(mediaPlayer);
    }
    return result;
  }

  @Override
  public synchronized int getSoundPositionInMilliseconds(Sound sound) {
    int result = -1;
    MediaPlayer mediaPlayer = getMediaPlayerForSound(sound);
    if (mediaPlayer != null) {
      result = mediaPlayer.getCurrentPosition();
    }
    return result;
  }

  @Override
  public synchronized void pauseSound(Sound sound) {
    MediaPlayer mediaPlayer = getMediaPlayerForSound(sound);
    if (mediaPlayer != null) {
      mediaPlayer.pause();
    }
  }

  @Override
  public synchronized void stopSound(Sound sound) {
    int soundId = SoundIntConverter.soundToInt(sound);
    MediaPlayer mediaPlayer = mediaPlayers.get(soundId);
    if (mediaPlayer != null) {
      // Removed from the map before release, so later lookups create a fresh player rather than
      // reaching a released one.
      mediaPlayers.remove(soundId);
      mediaPlayer.stop();
      mediaPlayer.release();
    }
  }

  synchronized void release() {
    for (int i = 0, size = mediaPlayers.size(); i < size; ++i) {
      // Releases every player and then empties the map; the size is read once because nothing is
      // removed inside the loop.
      mediaPlayers.get(mediaPlayers.keyAt(i)).release();
    }
    mediaPlayers.clear();
  }
}
