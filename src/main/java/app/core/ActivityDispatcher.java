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
    OksApp.getAccountManager().getDownloadManager()
        .dispatchResult(activity, intent, savedInstanceState);
    OksApp.getAccountManager().getPlayerManager().getDispatcher()
        .dispatchResult(activity, intent, savedInstanceState);

  }

  public static void dispatchStart(Activity activity, Intent intent) {
    OksApp.getAccountManager().getDownloadManager().dispatchStart(activity, intent);
    OksApp.getAccountManager().getPlayerManager().getDispatcher().dispatchStart(activity, intent);
  }

  public static void dispatchNew(Activity activity, Intent intent) {
    OksApp.getAccountManager().getDownloadManager().dispatchNew(activity, intent);
    OksApp.getAccountManager().getPlayerManager().getDispatcher().dispatchNew(activity, intent);
  }

  public static void dispatchPause(Activity activity) {
    OksApp.getAccountManager().getDownloadManager().dispatchPause(activity);
    OksApp.getAccountManager().getPlayerManager().getDispatcher().dispatchPause(activity);
  }

  public static void dispatchResume(Activity activity) {
    OksApp.getAccountManager().getDownloadManager().dispatchResume(activity);
    OksApp.getAccountManager().getPlayerManager().getDispatcher().dispatchResume(activity);
  }

}
