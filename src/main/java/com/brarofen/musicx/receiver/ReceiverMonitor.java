package com.brarofen.musicx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarofen.musicx.app.OksApp;

import app.core.WeakCollection;

/**
 * One receiver of the system's connectivity and media broadcasts, shared by the play scene and
 * the downloads. It is registered while anyone holds a registration.
 */
public class ReceiverMonitor {

  public interface NetworkListener {
    void onNetworkChanged(NetworkInfo info);
  }

  public interface ConnectivityListener {
    void onConnectivityChanged(boolean isConnected);
  }

  public interface MediaListener {
    void onMediaStateChanged(MediaState state);
  }

  public enum MediaState {
    MOUNTED, UNMOUNTED
  }

  private static ReceiverMonitor instance;

  private final WeakCollection<NetworkListener> networkListeners =
      new WeakCollection<NetworkListener>();
  private final WeakCollection<ConnectivityListener> connectivityListeners =
      new WeakCollection<ConnectivityListener>();
  private final WeakCollection<MediaListener> mediaListeners = new WeakCollection<MediaListener>();

  private Context context;
  private int registrations;
  private boolean downloadsRegistered;

  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      dispatch(context, intent);
    }
  };

  public static synchronized ReceiverMonitor getInstance() {
    if (instance == null) {
      instance = new ReceiverMonitor();
    }
    return instance;
  }

  public synchronized void register(Context context) {
    if (registrations++ > 0) {
      return;
    }
    this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    this.context.registerReceiver(receiver, filter);
    IntentFilter mediaFilter = new IntentFilter();
    mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
    mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
    mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
    mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
    mediaFilter.addDataScheme("file");
    this.context.registerReceiver(receiver, mediaFilter);
  }

  public synchronized void unregister() {
    if (registrations == 0 || --registrations > 0) {
      return;
    }
    context.unregisterReceiver(receiver);
  }

  public void addNetworkListener(NetworkListener listener) {
    networkListeners.add(listener);
  }

  public void removeNetworkListener(NetworkListener listener) {
    networkListeners.remove(listener);
  }

  public void registerConnectivityListener(ConnectivityListener listener) {
    registerForDownloads();
    connectivityListeners.add(listener);
  }

  public void registerMediaListener(MediaListener listener) {
    registerForDownloads();
    mediaListeners.add(listener);
  }

  /** The downloads listen for the whole run of the process. */
  private synchronized void registerForDownloads() {
    if (!downloadsRegistered) {
      downloadsRegistered = true;
      register(OksApp.getContext());
    }
  }

  private void dispatch(Context context, Intent intent) {
    String action = intent.getAction();
    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
      ConnectivityManager manager =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
      for (NetworkListener listener : networkListeners.toList()) {
        listener.onNetworkChanged(info);
      }
      boolean connected = info != null && info.isConnected();
      for (ConnectivityListener listener : connectivityListeners.toList()) {
        listener.onConnectivityChanged(connected);
      }
    } else if (action != null) {
      MediaState state = Intent.ACTION_MEDIA_MOUNTED.equals(action)
          ? MediaState.MOUNTED : MediaState.UNMOUNTED;
      for (MediaListener listener : mediaListeners.toList()) {
        listener.onMediaStateChanged(state);
      }
    }
  }
}
