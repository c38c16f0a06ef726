package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brarofen.log.toolkit.LaunchLogger;

/**
 * The log side of the activity lifecycle: passes each event to the launch logger, and tells the
 * listener when the app is shutting down for the user (left or destroyed), so queued logs go out.
 */
public class ShutdownTimerController {

  private final TimerFinishListener listener;
  private final LaunchLogger launchLogger;

  public ShutdownTimerController(TimerFinishListener listener, LaunchLogger launchLogger) {
    this.listener = listener;
    this.launchLogger = launchLogger;
  }

  public void dispatchResult(Activity activity, Intent intent, Bundle savedInstanceState) {
    launchLogger.dispatchResult(activity, intent, savedInstanceState);
  }

  public void dispatchStart(Activity activity, Intent intent) {
    launchLogger.dispatchStart(activity, intent);
  }

  public void dispatchNew(Activity activity, Intent intent) {
    launchLogger.dispatchNew(activity, intent);
  }

  /**
   * The activity is destroyed.
   */
  public void dispatchPause(Activity activity) {
    launchLogger.dispatchPause(activity);
    listener.onFinished();
  }

  /**
   * The user leaves the activity.
   */
  public void dispatchResume(Activity activity) {
    launchLogger.dispatchResume(activity);
    listener.onFinished();
  }
}
