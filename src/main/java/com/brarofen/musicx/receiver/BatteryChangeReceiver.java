package com.brarofen.musicx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.utils.ThreadPool;

import com.brarofen.musicx.app.OksApp;

/**
 * Watches the charger: downloads that wait for charging (Wi-Fi-only ones, paused by the app) are
 * resumed once the device charges.
 */
public class BatteryChangeReceiver extends BroadcastReceiver {

  private static BatteryChangeReceiver instance;
  private boolean registered;

  public static synchronized BatteryChangeReceiver getInstance() {
    if (instance == null) {
      instance = new BatteryChangeReceiver();
    }
    return instance;
  }

  public synchronized void register() {
    Context context = GlobalConfig.getAppContext();
    if (registered || context == null) {
      return;
    }
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_POWER_CONNECTED);
    filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
    context.registerReceiver(this, filter);
    registered = true;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
      ThreadPool.execute(new ResumeTask(this));
    }
  }

  /** Resumes the downloads paused by the app when the device is charging. */
  public void resumeIfCharged() {
    Context context = GlobalConfig.getAppContext();
    if (context != null && isCharging(context)) {
      OksApp.getDownloadManager().resumePausedByApp();
    }
  }

  public static boolean isCharging(Context context) {
    Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    if (battery == null) {
      return false;
    }
    int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
        || plugged != 0;
  }

  static class ResumeTask implements Runnable {
    final BatteryChangeReceiver owner;

    ResumeTask(BatteryChangeReceiver owner) {
      this.owner = owner;
    }

    @Override
    public void run() {
      owner.resumeIfCharged();
    }
  }
}
