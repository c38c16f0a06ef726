package com.brarofen.plugin.walkman.remote;

import android.media.AudioManager;

/**
 * Registers the remote control client that feeds the lock screen.
 */
public class RemoteControlHelper {

  private RemoteControlHelper() {
  }

  public static void register(AudioManager audioManager, RemoteControlClientCompat client) {
    audioManager.registerRemoteControlClient(client.getActualRemoteControlClient());
  }

  public static void unregister(AudioManager audioManager, RemoteControlClientCompat client) {
    audioManager.unregisterRemoteControlClient(client.getActualRemoteControlClient());
  }
}
