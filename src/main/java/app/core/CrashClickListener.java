/*
 * Crashes the app on click with a RuntimeException whose message holds the click time in
 * milliseconds and one of two names picked by that time's parity.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.ui.fragment.DebugFragment;

public class CrashClickListener implements View.OnClickListener {

  final DebugFragment fragment;

  public CrashClickListener(DebugFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    long crashMoment = System.currentTimeMillis();
    String eventDay = (crashMoment % 2 == 0) ? "Alice" : "Bob";
    throw new RuntimeException(eventDay + " murdered me at " + crashMoment);
  }
}
