/*
 * Makes the mobile-network playback row clickable: each click is logged, then the fragment's
 * mobile-network switch is toggled.
 */
package app.core;

import android.view.View;

import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.SettingFragment;

public class MobileNetClickListener implements View.OnClickListener {
  final SettingFragment fragment;

  public MobileNetClickListener(SettingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // The action is chosen before the toggle, so a checked switch logs CLOSE and an unchecked one
    // logs OPEN.
    ViewLogHelper.logElement(v, ViewLogPackage.Element.TEXT_LINK, SettingFragment.getMobileNetPlaySwitch(fragment).isChecked() ? ViewLogPackage.Action.CLOSE : ViewLogPackage.Action.OPEN, fragment
        .getResources().getString(R.string.setting_mobile_net_play));
    OksApp.getLogManager().logClick(v);
    SettingFragment.getMobileNetPlaySwitch(fragment).toggle();

  }
}
