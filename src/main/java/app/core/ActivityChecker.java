package app.core;

import android.app.Activity;

/**
 * Tells whether an activity can still show a dialog.
 */
public class ActivityChecker {

  private ActivityChecker() {
  }

  public static boolean isAlive(Activity activity) {
    return activity != null && !activity.isFinishing();
  }
}
