package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brarofen.musicx.app.OksApp;

/**
 * Forwards each activity lifecycle event first to the download manager, then to the player
 * dispatcher, always in that order.
 */
public class ActivityDispatcher {

  /**
   * Both receivers get the same activity, intent and saved state unchanged.
   */
  public static void dispatchResult(Activity activity, Intent intent, Bundle savedInstanceState) {
    OksApp.getAccountManager().getLaunchLogger()
        .dispatchResult(activity, intent, savedInstanceState);
    OksApp.getAccountManager().getReporter().getDispatcher()
        .dispatchResult(activity, intent, savedInstanceState);

  }

  public static void dispatchStart(Activity activity, Intent intent) {
    OksApp.getAccountManager().getLaunchLogger().dispatchStart(activity, intent);
    OksApp.getAccountManager().getReporter().getDispatcher().dispatchStart(activity, intent);
  }

  public static void dispatchNew(Activity activity, Intent intent) {
    OksApp.getAccountManager().getLaunchLogger().dispatchNew(activity, intent);
    OksApp.getAccountManager().getReporter().getDispatcher().dispatchNew(activity, intent);
  }

  public static void dispatchPause(Activity activity) {
    OksApp.getAccountManager().getLaunchLogger().dispatchPause(activity);
    OksApp.getAccountManager().getReporter().getDispatcher().dispatchPause(activity);
  }

  public static void dispatchResume(Activity activity) {
    OksApp.getAccountManager().getLaunchLogger().dispatchResume(activity);
    OksApp.getAccountManager().getReporter().getDispatcher().dispatchResume(activity);
  }

}
