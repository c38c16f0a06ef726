package com.brarofen.plugin.walkman.remote;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Registers the receiver that gets the media buttons (headset and lock screen keys).
 */
public class MediaButtonHelper {

  private MediaButtonHelper() {
  }

  public static void register(AudioManager audioManager, ComponentName receiver) {
    audioManager.registerMediaButtonEventReceiver(receiver);
  }

  public static void unregister(AudioManager audioManager, ComponentName receiver) {
    audioManager.unregisterMediaButtonEventReceiver(receiver);
  }
}
