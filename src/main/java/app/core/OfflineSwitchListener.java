/*
 * Applies the offline pre-download switch. Every change is saved to AppSettings. The first time
 * the switch is turned on, a one-time explanatory dialog is shown. Turning it off notifies the
 * settings manager.
 */
package app.core;

import android.content.Context;
import android.widget.CompoundButton;

import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.OksDialogFragment;
import com.brarofen.musicx.ui.fragment.SettingFragment;

public class OfflineSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final SettingFragment fragment;

    public OfflineSwitchListener(SettingFragment settingfragment)
    {
        this.fragment = settingfragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        AppSettings.DownloadSetting.setPreDownloadEnabled(isChecked);
        // The shown flag is set right after the dialog, so later enables skip it; nothing here
        // ever clears it.
        if (isChecked && !AppSettings.DownloadSetting.isPreDownloadInfoShowed())
        {
            Context context = this.fragment.getActivity();
            String title = context.getString(R.string.music_offline_opened_dialog_title);
            String message = context.getString(R.string.music_offline_dialog_msg);
            String okText = context.getString(R.string.music_offline_opened_dialog_ok);
            // Only the title, message and OK text are given; the remaining arguments are passed as
            // null.
            OksDialogFragment.show(context, title, message, null, null, null, null, okText, null);
            AppSettings.DownloadSetting.setPreDownloadInfoShowed(true);
        }
        // Runs on every change to false, whether or not the dialog was ever shown.
        if (!isChecked)
            OksApp.getSettingsManager().onOfflineDisabled();
    }
}
