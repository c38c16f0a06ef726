/*
 * Stores each new checked state of a settings switch through
 * AppSettings.FeatureSwitch2.setPlayWithTrafficEnabled.
 */
package app.core;

import android.widget.CompoundButton;

import com.brarofen.musicx.ui.fragment.SettingFragment;

public class SwitchChangeListener implements CompoundButton.OnCheckedChangeListener{ final SettingFragment fragment;
  
  public SwitchChangeListener(SettingFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    AppSettings.FeatureSwitch2.setPlayWithTrafficEnabled(isChecked);
  }
}
