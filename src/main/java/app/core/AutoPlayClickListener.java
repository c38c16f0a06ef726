/*
 * Makes the auto-play setting row clickable: each click is logged, then the fragment's auto-play
 * switch is toggled.
 */
package app.core;

import android.view.View;

import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.SettingFragment;

public class AutoPlayClickListener implements View.OnClickListener {
  final SettingFragment fragment;

  public AutoPlayClickListener(SettingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // The action is chosen before the toggle, so a checked switch logs CLOSE and an unchecked one
    // logs OPEN, naming what the click is about to do.
    ViewLogHelper.logElement(v, ViewLogPackage.Element.TEXT_LINK, SettingFragment
        .getAutoPlaySwitch(fragment).isChecked() ? ViewLogPackage.Action.CLOSE : ViewLogPackage.Action.OPEN,
        fragment.getResources().getString(R.string.setting_auto_play));
    OksApp.getLogManager().logClick(v);
    SettingFragment.getAutoPlaySwitch(fragment).toggle();
  }
}
