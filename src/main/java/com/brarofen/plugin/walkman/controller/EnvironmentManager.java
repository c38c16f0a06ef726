/*
 * Turns platform signals into EnvironmentEvent callbacks for one listener. start() requests music
 * audio focus and registers a broadcast receiver, and stop() gives up focus and unregisters it.
 * The receiver reports headset unplug, media removal, becoming-noisy and connectivity changes
 * itself, and on a phone-state broadcast attaches a PhoneStateListener that reports calls. An
 * active call or a lost network is also kept in a shared set, which callers check with hasEvents()
 * and reset with clearEvents().
 */
package com.brarofen.plugin.walkman.controller;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.brarofen.base.utils.NetworkUtil;

import java.util.HashSet;
import java.util.Set;

public class EnvironmentManager {

  /**
   * NET_2G is sent for every network type 0, the mobile case.
   */
  public static enum EnvironmentEvent {
    AUDIO_FOCUS_GAIN, AUDIO_FOCUS_LOSS,
    CALL_ON, CALL_OFF,
    HEADSET_OFF,
    MEDIA_UNMOUNTED,
    AUDIO_NOISY,
    NET_2G, NET_WIFI, NET_NONE
  }

  public static interface EnvironmentListener {

    public void onEnvironmentEvent(EnvironmentEvent event);
  }

  private Context context;
  /**
   * Holds only conditions that are still in effect: CALL_ON while a call rings or is off-hook, and
   * NET_NONE while there is no network; other events are delivered but never stored.
   */
  private Set<EnvironmentEvent> events = new HashSet<EnvironmentEvent>();
  private AudioFocusListenerHolder audioFocusHolder;
  /**
   * Starts false, so an unplug broadcast sends HEADSET_OFF only after a plug-in broadcast has been
   * seen.
   */
  private boolean headsetPlugged;
  private EnvironmentListener listener;
  private TelephonyManager telephonyManager;
  private BroadcastReceiver receiver;
  private IntentFilter intentFilter;
  private AudioManager audioManager;
  private Reason reason;
  /**
   * Last value from NetworkUtil.getNetworkType(), set in start() and on each change, so repeated
   * connectivity broadcasts with the same type send nothing.
   */
  private int networkType;

  public EnvironmentManager(Context context) {
    this.context = context;
  }

  /**
   * Call start() before stop(), because on API level 8 and later stop() uses the audioManager and
   * audioFocusHolder set here; the same listener instance must be passed when focus is abandoned.
   */
  public void start() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      audioFocusHolder = new AudioFocusListenerHolder();
      audioManager = (AudioManager) context.getApplicationContext()
          .getSystemService(Context.AUDIO_SERVICE);
      audioManager.requestAudioFocus(audioFocusHolder.getAudioFocusChangeListener(),
          AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
    registerReceiver();
    networkType = NetworkUtil.getNetworkType();
  }

  public void stop() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      audioManager.abandonAudioFocus(audioFocusHolder.getAudioFocusChangeListener());
    }
    audioManager = null;
    unregisterReceiver();
  }

  private void registerReceiver() {
    // Prevents registering twice; unregisterReceiver() sets receiver back to null so a later
    // start() registers again.
    if (receiver != null) {
      return;
    }
    receiver = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {
        String action = (intent == null) ? null : intent.getAction();
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
          // The call listener is attached on the first phone-state broadcast only; later phone
          // broadcasts do nothing here, since call events come from phoneStateListener.
          if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
          }
        } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
          int state = intent.getExtras().getInt("state");
          // Fires only when the headset goes from plugged to unplugged: after state 1 then 0,
          // HEADSET_OFF is sent once, and a second 0 finds headsetPlugged false and sends nothing.
          if (state == 0 && headsetPlugged && listener != null) {
            listener.onEnvironmentEvent(EnvironmentEvent.HEADSET_OFF);
          }
          headsetPlugged = state != 0;
        } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
            || Intent.ACTION_MEDIA_EJECT.equals(action)) {
          if (listener != null) {
            listener.onEnvironmentEvent(EnvironmentEvent.MEDIA_UNMOUNTED);
          }
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
          if (listener != null) {
            listener.onEnvironmentEvent(EnvironmentEvent.AUDIO_NOISY);
          }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
          int currentNetwork = NetworkUtil.getNetworkType();
          // Example: networkType is 1 and a broadcast reports -1, so NET_NONE is added to events
          // and sent, and networkType becomes -1; a later broadcast that also reports -1 is
          // ignored.
          if (currentNetwork != networkType) {
            EnvironmentEvent event = null;
            // -1: no network, 0: mobile, 1: wifi
            if (currentNetwork == -1) {
              events.add(EnvironmentEvent.NET_NONE);
              event = EnvironmentEvent.NET_NONE;
            } else if (currentNetwork == 0) {
              events.remove(EnvironmentEvent.NET_NONE);
              event = EnvironmentEvent.NET_2G;
            } else if (currentNetwork == 1) {
              events.remove(EnvironmentEvent.NET_NONE);
              event = EnvironmentEvent.NET_WIFI;
            }
            // Any other type leaves event null, so nothing is sent, but networkType is still
            // updated.
            if (listener != null && event != null) {
              listener.onEnvironmentEvent(event);
            }
            networkType = currentNetwork;
          }
        }
      }
    };
    if (intentFilter == null) {
      intentFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
      intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
      intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
      intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
      intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
      intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }
    context.registerReceiver(receiver, intentFilter);
  }

  public void unregisterReceiver() {
    if (receiver == null) {
      return;
    }
    // Stops call-state callbacks too; telephonyManager is cleared, so after re-registering, the
    // first phone broadcast attaches the listener again.
    if (telephonyManager != null && phoneStateListener != null) {
      telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }
    telephonyManager = null;
    context.unregisterReceiver(receiver);
    receiver = null;
  }

  public void setListener(EnvironmentListener listener) {
    this.listener = listener;
  }

  @TargetApi(Build.VERSION_CODES.FROYO)
  class AudioFocusListenerHolder {

    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.
        OnAudioFocusChangeListener() {
          @Override
          public void onAudioFocusChange(int focusChange) {
            // LOSS_TRANSIENT and LOSS both map to AUDIO_FOCUS_LOSS, and GAIN and GAIN_TRANSIENT
            // both map to AUDIO_FOCUS_GAIN; other values, such as a transient loss that allows
            // ducking, send nothing.
            switch (focusChange) {
              case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
              case AudioManager.AUDIOFOCUS_LOSS:
                if (listener != null) {
                  listener.onEnvironmentEvent(EnvironmentEvent.AUDIO_FOCUS_LOSS);
                }
                break;
              case AudioManager.AUDIOFOCUS_GAIN:
              case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                if (listener != null) {
                  listener.onEnvironmentEvent(EnvironmentEvent.AUDIO_FOCUS_GAIN);
                }
                break;
            }
          }
        };

    @TargetApi(Build.VERSION_CODES.FROYO)
    public AudioManager.OnAudioFocusChangeListener getAudioFocusChangeListener() {
      return focusChangeListener;
    }
  }

  /**
   * Ringing and off-hook both add CALL_ON to events and report CALL_ON; idle removes it and
   * reports CALL_OFF, even when no call was seen before.
   */
  PhoneStateListener phoneStateListener = new PhoneStateListener() {
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
      super.onCallStateChanged(state, incomingNumber);
      switch (state) {
        case TelephonyManager.CALL_STATE_IDLE:
          events.remove(EnvironmentEvent.CALL_ON);
          if (listener != null) {
            listener.onEnvironmentEvent(EnvironmentEvent.CALL_OFF);
          }
          break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
          events.add(EnvironmentEvent.CALL_ON);
          if (listener != null) {
            listener.onEnvironmentEvent(EnvironmentEvent.CALL_ON);
          }
          break;
        case TelephonyManager.CALL_STATE_RINGING:
          events.add(EnvironmentEvent.CALL_ON);
          if (listener != null) {
            listener.onEnvironmentEvent(EnvironmentEvent.CALL_ON);
          }
          break;
      }
    }
  };

  /**
   * True while a call is active or there is no network, until that state clears or clearEvents()
   * is called.
   */
  public boolean hasEvents() {
    return !events.isEmpty();
  }

  public void clearEvents() {
    events.clear();
  }

  public Reason getReason() {
    return reason;
  }

  public void setReason(Reason reason) {
    this.reason = reason;
  }
}
