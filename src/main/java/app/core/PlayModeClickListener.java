package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;

/**
 * A {@link android.view.View.OnClickListener} that reports the click and turns the play mode on.
 */
class PlayModeClickListener implements View.OnClickListener {

  final PlayModeController.WifiState wifiState;

  PlayModeClickListener(PlayModeController.WifiState wifiState) {
    this.wifiState = wifiState;
  }

  @Override
  public void onClick(View view) {
    OksApp.getAccountManager().logClick(view);
    // Always passes true; this listener never turns play mode off.
    OksApp.getLogManager().setPlayMode(true);
  }

}
