/*
 * Handles a click on the offline setting row: it logs the click, then toggles the offline switch.
 */
package app.core;

import android.view.View;

import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.SettingFragment;

public class SettingOfflineClickListener implements View.OnClickListener {

    final SettingFragment fragment;

    public SettingOfflineClickListener(SettingFragment settingfragment)
    {
        this.fragment = settingfragment;
    }

    @Override
    public void onClick(View view)
    {

        // The logged action comes from the switch's state before the toggle: a checked switch logs
        // CLOSE and an unchecked one logs OPEN, matching the change about to happen.
        ViewLogHelper.logElement(view, ViewLogPackage.Element.TEXT_LINK, (SettingFragment.getOfflineSwitch(this.fragment).isChecked() ? ViewLogPackage.Action.CLOSE : ViewLogPackage.Action.OPEN), this.fragment.getResources().getString(R.string.setting_offline));
        OksApp.getLogManager().logClick(view);
        // toggle() goes through setChecked, so any checked-change listener on the switch runs as
        // if the user had flipped it.
        SettingFragment.getOfflineSwitch(this.fragment).toggle();
        return;
    }
}
