/*
 * Converts a Sound to its position in Sound.values() by linear search, returning -1 for null.
 */
package ixdeza.connect4.extern.ui.android.audio;

import ixdeza.connect4.extern.ui.graphical.audio.Sound;

public class SoundIntConverter {
  private SoundIntConverter() {}

  public static int soundToInt(Sound sound) {
    Sound[] list = Sound.values();
    for (int i=0; i < list.length; ++i) {
      if (list[i] == sound) {
        return i;
      }
    }
    return -1;
  }
}
