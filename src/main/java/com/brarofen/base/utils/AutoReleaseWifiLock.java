package com.brarofen.base.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import app.core.WifiLockReleaseTask;

import java.util.Timer;

/**
 * A Wi-Fi lock that releases itself when its time is up, if nothing released it before.
 */
public class AutoReleaseWifiLock {

  private final WifiManager.WifiLock lock;
  private Timer timer;

  public AutoReleaseWifiLock(Context context, String tag) {
    WifiManager manager =
        (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    lock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, tag);
    lock.setReferenceCounted(false);
  }

  /** Holds the lock for at most timeoutMillis. */
  public synchronized void acquire(long timeoutMillis) {
    lock.acquire();
    if (timer != null) {
      timer.cancel();
    }
    timer = new Timer("AutoReleaseWifiLock", true);
    timer.schedule(new WifiLockReleaseTask(this), timeoutMillis);
  }

  public synchronized void release() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    if (lock.isHeld()) {
      lock.release();
    }
  }
}
