/*
 * Stores the switch state through setAutoPlayEnabled, then creates the scheduler runner named
 * headset_plug when checked, or destroys that runner host when unchecked.
 */
package app.core;

import android.widget.CompoundButton;

import com.brarofen.musicx.ui.fragment.SettingFragment;

public class HeadsetPlugListener implements CompoundButton.OnCheckedChangeListener{ final SettingFragment fragment;
  
  public HeadsetPlugListener(SettingFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    AppSettings.FeatureSwitch2.setAutoPlayEnabled(isChecked);
    if(isChecked)  {
      SchedulerFactory.getScheduler().createRunner("headset_plug");
    } else {
      SchedulerFactory.getScheduler().destroyRunnerHost("headset_plug");
    }
  }
}
