/*
 * Four occasions, each fixed to an integer level from 3 down to 0.
 */
package com.brarofen.musicx.manager.scene;

public enum PendingReplaceOccasion {

  PLAY_OVER(3),
  SWITCH_SONG(2),
  PAUSE(1),
  IMMEDIATELY(0);
  public final int level;

  PendingReplaceOccasion(int level) {
    this.level = level;
  }
}
