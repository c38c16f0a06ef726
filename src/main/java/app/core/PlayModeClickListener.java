package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;

/**
 * A {@link android.view.View.OnClickListener} that reports the click and turns the play mode on.
 */
class PlayModeClickListener implements View.OnClickListener {

  final SettingsItemHolder.WifiState wifiState;

  PlayModeClickListener(SettingsItemHolder.WifiState wifiState) {
    this.wifiState = wifiState;
  }

  @Override
  public void onClick(View view) {
    OksApp.getLogManager().logClick(view);
    // Requests the scenes again and plays them when they arrive.
    OksApp.getScenePlayController().fetchSceneAndPlay(true);
  }

}
