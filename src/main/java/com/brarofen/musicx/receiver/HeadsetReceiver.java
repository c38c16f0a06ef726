package com.brarofen.musicx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.manager.navigation.NavigationParams;

import app.core.AppSettings;

/**
 * When a headset is plugged in and auto-play is on, opens the app with "key_from_receiver" so the
 * play screen starts its count-down.
 */
public class HeadsetReceiver extends BroadcastReceiver {

  private boolean registered;

  public synchronized void register(Context context) {
    if (!registered) {
      context.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
      registered = true;
    }
  }

  public synchronized void unregister(Context context) {
    if (registered) {
      context.unregisterReceiver(this);
      registered = false;
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The sticky broadcast of the current state comes on register; only a real plug counts.
    if (isInitialStickyBroadcast() || intent.getIntExtra("state", 0) != 1) {
      return;
    }
    if (!AppSettings.FeatureSwitch2.isAutoPlayEnabled()) {
      return;
    }
    // the play scene reads the flag from its arguments, which only a navigation intent carries
    Bundle arguments = new Bundle();
    arguments.putBoolean("key_from_receiver", true);
    NavigationManager.navigate(context, NavigationManager.PageName.PLAY_SCENE,
        NavigationParams.builder().setArguments(arguments).build());
  }
}
