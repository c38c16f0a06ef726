package com.brarofen.musicx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarofen.base.config.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * One receiver for the network and storage broadcasts, passing them to the registered listeners
 * (on the main thread). It registers itself when the first listener comes.
 */
public class ReceiverMonitor {

  private static ReceiverMonitor instance;

  private final List<NetworkInfoListener> networkListeners = new ArrayList<NetworkInfoListener>();
  private final List<ConnectivityListener> connectivityListeners = new ArrayList<ConnectivityListener>();
  private final List<MediaListener> mediaListeners = new ArrayList<MediaListener>();
  private boolean registered;

  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        for (NetworkInfoListener l : copy(networkListeners)) {
          l.onNetworkChanged(info);
        }
        for (ConnectivityListener l : copy(connectivityListeners)) {
          l.onConnectivityChanged(connected);
        }
      } else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
        notifyMedia(MediaState.MOUNTED);
      } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_REMOVED.equals(action)
          || Intent.ACTION_MEDIA_EJECT.equals(action)) {
        notifyMedia(MediaState.UNMOUNTED);
      }
    }
  };

  private ReceiverMonitor() {
  }

  public static synchronized ReceiverMonitor getInstance() {
    if (instance == null) {
      instance = new ReceiverMonitor();
    }
    return instance;
  }

  public void addListener(NetworkInfoListener listener) {
    synchronized (networkListeners) {
      if (!networkListeners.contains(listener)) {
        networkListeners.add(listener);
      }
    }
    ensureRegistered();
  }

  public void removeListener(NetworkInfoListener listener) {
    synchronized (networkListeners) {
      networkListeners.remove(listener);
    }
  }

  public void registerConnectivityListener(ConnectivityListener listener) {
    synchronized (connectivityListeners) {
      if (!connectivityListeners.contains(listener)) {
        connectivityListeners.add(listener);
      }
    }
    ensureRegistered();
  }

  public void registerMediaListener(MediaListener listener) {
    synchronized (mediaListeners) {
      if (!mediaListeners.contains(listener)) {
        mediaListeners.add(listener);
      }
    }
    ensureRegistered();
  }

  private synchronized void ensureRegistered() {
    Context context = GlobalConfig.getAppContext();
    if (registered || context == null) {
      return;
    }
    context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    IntentFilter media = new IntentFilter();
    media.addAction(Intent.ACTION_MEDIA_MOUNTED);
    media.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
    media.addAction(Intent.ACTION_MEDIA_REMOVED);
    media.addAction(Intent.ACTION_MEDIA_EJECT);
    media.addDataScheme("file");
    context.registerReceiver(receiver, media);
    registered = true;
  }

  private void notifyMedia(MediaState state) {
    for (MediaListener l : copy(mediaListeners)) {
      l.onMediaStateChanged(state);
    }
  }

  private static <T> List<T> copy(List<T> list) {
    synchronized (list) {
      return new ArrayList<T>(list);
    }
  }

  /** Told of every network change, with the active network (null when none). */
  public interface NetworkInfoListener {
    void onNetworkChanged(NetworkInfo info);
  }

  /** Told whether the device is connected after a network change. */
  public interface ConnectivityListener {
    void onConnectivityChanged(boolean isConnected);
  }

  public interface MediaListener {
    void onMediaStateChanged(MediaState state);
  }

  public enum MediaState {
    MOUNTED, UNMOUNTED
  }
}
