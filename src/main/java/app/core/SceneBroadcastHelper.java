package app.core;

import android.content.Context;

import com.brarofen.musicx.receiver.ReceiverMonitor;

/**
 * Keeps the connectivity receiver registered while the play scene is attached, so the scene and
 * its no-scene state follow network changes.
 */
public class SceneBroadcastHelper {
  private static boolean registered;

  public static synchronized void register(Context context) {
    if (!registered) {
      registered = true;
      ReceiverMonitor.getInstance().register(context);
    }
  }

  public static synchronized void unregister() {
    if (registered) {
      registered = false;
      ReceiverMonitor.getInstance().unregister();
    }
  }
}
