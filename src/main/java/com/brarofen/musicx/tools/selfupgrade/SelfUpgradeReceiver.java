/*
 * Answers the self-upgrade check broadcast by starting an asynchronous update check and setting
 * the alarm for the next day's check; other actions are ignored.
 */
package com.brarofen.musicx.tools.selfupgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarofen.musicx.app.OksApp;

import app.core.SelfUpgradeCallback;

public class SelfUpgradeReceiver extends BroadcastReceiver {

  private static final String logTag = SelfUpgradeReceiver.class.getSimpleName();

  @Override
  public void onReceive(Context context, Intent intent) {
    if ("com.brarofen.musicx.action.CHECK_SELF_UPGRADE".equals(intent.getAction())) {
      SelfUpgradeUtils.checkUpgradeAsync(new SelfUpgradeCallback(this, context));
      // The alarm is one-shot, so rearming it here keeps the checks recurring.
      SelfUpgradeUtils.scheduleDailyCheck(OksApp.getContext());
    }
  }

}
