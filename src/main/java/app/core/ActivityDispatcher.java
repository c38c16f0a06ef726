/*
 * Static fan-out of activity lifecycle events to two logging sinks taken from OksApp's log
 * manager: the launch logger and the reporter's dispatcher. Each method forwards its arguments
 * unchanged, always to the launch logger first. Nothing is stored here, so both sinks are looked
 * up again on every call.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brarofen.musicx.app.OksApp;

public class ActivityDispatcher {

  /**
   * savedInstanceState is passed through as given; this class never inspects it.
   */
  public static void dispatchResult(Activity activity, Intent intent, Bundle savedInstanceState) {
    OksApp.getLogManager().getLaunchLogger()
        .dispatchResult(activity, intent, savedInstanceState);
    OksApp.getLogManager().getReporter().getDispatcher()
        .dispatchResult(activity, intent, savedInstanceState);

  }

  public static void dispatchStart(Activity activity, Intent intent) {
    OksApp.getLogManager().getLaunchLogger().dispatchStart(activity, intent);
    OksApp.getLogManager().getReporter().getDispatcher().dispatchStart(activity, intent);
  }

  public static void dispatchNew(Activity activity, Intent intent) {
    OksApp.getLogManager().getLaunchLogger().dispatchNew(activity, intent);
    OksApp.getLogManager().getReporter().getDispatcher().dispatchNew(activity, intent);
  }

  public static void dispatchPause(Activity activity) {
    OksApp.getLogManager().getLaunchLogger().dispatchPause(activity);
    OksApp.getLogManager().getReporter().getDispatcher().dispatchPause(activity);
  }

  public static void dispatchResume(Activity activity) {
    OksApp.getLogManager().getLaunchLogger().dispatchResume(activity);
    OksApp.getLogManager().getReporter().getDispatcher().dispatchResume(activity);
  }

}
