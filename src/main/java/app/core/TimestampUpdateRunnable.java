/*
 * Records the current time in milliseconds as the last check time, but only if no value has been
 * stored yet, so repeated runs keep the first timestamp.
 */
package app.core;

import com.brarofen.musicx.ui.OksActivity;

public class TimestampUpdateRunnable implements Runnable {

  final OksActivity activity;

  public TimestampUpdateRunnable(OksActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if (AppSettings.LastCheckTime.isSet()) {
      return;
    }
    AppSettings.LastCheckTime.set(System.currentTimeMillis());
  }
}
