package app.core;

import android.content.Context;
import android.net.NetworkInfo;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.receiver.ReceiverMonitor;

/**
 * While the play scene is attached, a network change sends its prompt text again, since the text
 * tells of the network (mobile data, no network).
 */
public class SceneBroadcastHelper {
  private static ReceiverMonitor.NetworkInfoListener listener;

  public static synchronized void register(Context context) {
    if (listener == null) {
      listener = new ReceiverMonitor.NetworkInfoListener() {
        @Override
        public void onNetworkChanged(NetworkInfo info) {
          OksApp.getScenePlayController().dispatchSceneText();
        }
      };
      ReceiverMonitor.getInstance().addListener(listener);
    }
  }

  public static synchronized void unregister() {
    if (listener != null) {
      ReceiverMonitor.getInstance().removeListener(listener);
      listener = null;
    }
  }
}
