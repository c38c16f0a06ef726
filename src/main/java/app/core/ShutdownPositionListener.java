/*
 * Refreshes the shutdown timer fragment's list whenever the stored timer position preference
 * changes.
 */
package app.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brarofen.base.log.Log;
import com.brarofen.musicx.ui.fragment.ShutdownTimerFragment;

public class ShutdownPositionListener implements SharedPreferences.OnSharedPreferenceChangeListener {

  final ShutdownTimerFragment fragment;

  public ShutdownPositionListener(ShutdownTimerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // TextUtils.equals accepts a null key; changes to any other key are ignored.
    if(TextUtils.equals(key, "key_shutdown_timer_position")) {
      Log.i("ShutdownTimer", "shutdown_timer_position changed");
      // The adapter can be null, so it is checked before notifying.
      if (ShutdownTimerFragment.getAdapterOf(fragment) != null) {
        ShutdownTimerFragment.getAdapterOf(fragment).notifyDataSetChanged();
      }
    }
  }
}
