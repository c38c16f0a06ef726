package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.SettingFragment;

/**
 * Logs the click, then quits the app the way the notification's exit button does: playback stops
 * and the activity closes on the exit broadcast.
 */
public class ExitClickListener implements View.OnClickListener {

  final SettingFragment fragment;

  public ExitClickListener(SettingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    OksApp.getLogManager().logClick(v);
    OksApp.sendExitNotificationBroadcast();
  }
}
