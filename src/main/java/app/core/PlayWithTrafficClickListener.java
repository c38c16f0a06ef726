package app.core;

import android.view.View;
import android.widget.TextView;

import com.brarofen.musicx.app.OksApp;

/**
 * Allows playing over mobile traffic, then requests the scenes again; the preference listener
 * relabels the button.
 */
class PlayWithTrafficClickListener implements View.OnClickListener {
  final SettingsItemHolder.MobileState state;
  final TextView button;

  PlayWithTrafficClickListener(SettingsItemHolder.MobileState state, TextView button) {
    this.state = state;
    this.button = button;
  }

  @Override
  public void onClick(View v) {
    OksApp.getLogManager().logClick(v);
    state.trafficEnabled = true;
    AppSettings.FeatureSwitch2.setPlayWithTrafficEnabled(true);
    state.updateTrafficText(button);
    OksApp.getScenePlayController().fetchSceneAndPlay(true);
  }
}
