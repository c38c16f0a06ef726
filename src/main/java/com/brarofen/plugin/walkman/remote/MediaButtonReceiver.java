/*
 * Handles media-button broadcasts by keeping only key-down presses and connecting through the
 * shared client. Once connected, it maps the key code onto the remote play control. Play/pause and
 * the headset hook toggle according to the service's current state.
 */
package com.brarofen.plugin.walkman.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.brarofen.plugin.walkman.aidl.IWalkmanService;
import com.brarofen.plugin.walkman.client.WalkmanClient;
import com.brarofen.plugin.walkman.client.WalkmanClientContainer;
import com.brarofen.plugin.walkman.controller.State;

@Deprecated
public class MediaButtonReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null) {
      return;
    }

    // The key event is read from the extras, so a broadcast without extras is dropped here.
    if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) &&
        intent.getExtras() != null) {
      final KeyEvent keyEvent = (KeyEvent) intent.getExtras().
          get(Intent.EXTRA_KEY_EVENT);
      if (keyEvent == null) {
        return;
      }

      // Each physical press arrives as a down event and then an up event, so acting only on
      // ACTION_DOWN runs a command once per press.
      if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
        return;
      }

      WalkmanClient client = WalkmanClientContainer.getInstance().getClient();
      if (client == null) {
        return;
      }

      // The key code is read inside the callback, which is why keyEvent is final. Unlisted codes
      // fall through the switch and do nothing.
      client.connect(new WalkmanClient.ConnectCallback() {
        @Override
        public void onConnected(IWalkmanService service) {
          if (service != null) {
            try {
              switch (keyEvent.getKeyCode()) {
              case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                service.getPlayControl().previous();
                break;
              case KeyEvent.KEYCODE_MEDIA_NEXT:
                service.getPlayControl().next();
                break;
              case KeyEvent.KEYCODE_HEADSETHOOK:
              case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // For example, while the state is PLAYING a headset click pauses, and in any other
                // state it plays.
                if (State.PLAYING == service.getState()) {
                  service.getPlayControl().pause();
                } else {
                  service.getPlayControl().play();
                }
                break;
              case KeyEvent.KEYCODE_MEDIA_STOP:
                service.getPlayControl().stop();
                break;
              case KeyEvent.KEYCODE_MEDIA_PLAY:
                service.getPlayControl().play();
                break;
              case KeyEvent.KEYCODE_MEDIA_PAUSE:
                service.getPlayControl().pause();
                break;
              }
            } catch (RemoteException e) {
              // A remote failure is only printed, so a dropped button press is silent to the user.
              e.printStackTrace();
            }
          }

        }
      }, null);
    }
  }
}
