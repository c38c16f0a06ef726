/*
 * Keeps the setting screen's switches in line with preference changes. When one of three watched
 * keys changes, the matching switch on the fragment is set from the current AppSettings value.
 */
package app.core;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brarofen.musicx.ui.fragment.SettingFragment;

public class SettingPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener
{

    final SettingFragment fragment;

    public SettingPrefListener(SettingFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        // Each switch is re-read from AppSettings rather than from sp, keeping the UI in step with
        // the stored setting; other keys are ignored.
        if (TextUtils.equals("KEY_PRE_DOWNLOAD_ENABLED",
                key)) {
            SettingFragment.getOfflineSwitch(fragment)
                    .setChecked(AppSettings.DownloadSetting.isPreDownloadEnabled());
        }
        else if (TextUtils.equals("key_auto_play_enabled",
                key)) {
            SettingFragment.getAutoPlaySwitch(fragment)
                    .setChecked(AppSettings.FeatureSwitch2.isAutoPlayEnabled());
        } 
        else if (TextUtils.equals("key_play_with_traffic_enabled",
                key)) {
            SettingFragment.getMobileNetPlaySwitch(fragment)
                    .setChecked(AppSettings.FeatureSwitch2.isPlayWithTrafficEnabled());
        } 
    }

}
