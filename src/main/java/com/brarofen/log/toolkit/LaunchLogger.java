package com.brarofen.log.toolkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brarofen.log.toolkit.model.LaunchPackage;
import com.brarofen.log.toolkit.model.LaunchSourcePackage;

/**
 * Turns the activity lifecycle into launch logs: a fresh start or a new intent is a foreground
 * launch with the source the delegate reads from the intent; coming back after the user left is
 * a background launch.
 */
public class LaunchLogger {

  public static final String REASON_FOREGROUND = "foreground";
  public static final String REASON_BACKGROUND = "background";

  public interface LaunchSourceDelegate {
    LaunchSourcePackage buildLaunchSource(Activity activity, Intent intent);

    void sendLaunchLog(LaunchPackage launchPackage);
  }

  private final String name;
  private final LaunchSourceDelegate delegate;
  private boolean userLeft;

  public LaunchLogger(String name, LaunchSourceDelegate delegate) {
    this.name = name;
    this.delegate = delegate;
  }

  /**
   * Activity created; a restored activity (saved state present) is no new launch.
   */
  public void dispatchResult(Activity activity, Intent intent, Bundle savedInstanceState) {
    userLeft = false;
    if (savedInstanceState == null) {
      launch(activity, intent, REASON_FOREGROUND);
    }
  }

  /**
   * A new intent reached the running activity.
   */
  public void dispatchStart(Activity activity, Intent intent) {
    userLeft = false;
    launch(activity, intent, REASON_FOREGROUND);
  }

  /**
   * The activity comes back; after the user left it, that counts as a background launch.
   */
  public void dispatchNew(Activity activity, Intent intent) {
    if (userLeft) {
      userLeft = false;
      launch(activity, intent, REASON_BACKGROUND);
    }
  }

  public void dispatchPause(Activity activity) {
    userLeft = false;
  }

  /**
   * The user is leaving the activity.
   */
  public void dispatchResume(Activity activity) {
    userLeft = true;
  }

  private void launch(Activity activity, Intent intent, String reason) {
    LaunchSourcePackage source = REASON_BACKGROUND.equals(reason)
        ? null : delegate.buildLaunchSource(activity, intent);
    delegate.sendLaunchLog(
        new LaunchPackage.Builder().reason(reason).sourcePackage(source).build());
  }

  @Override
  public String toString() {
    return name;
  }
}
