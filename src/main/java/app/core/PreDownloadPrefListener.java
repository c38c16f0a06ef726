/*
 * Keeps the offline row in step with stored settings. When the "KEY_PRE_DOWNLOAD_ENABLED"
 * preference changes, it rereads the value, stores it on the row and refreshes the summary view.
 */
package app.core;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.TextView;

class PreDownloadPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    //~ Instance fields ------------------------------------

    final SettingsItemHolder.NoNetworkState item;
    final TextView summaryView;

    //~ Constructors ---------------------------------------

    PreDownloadPrefListener(SettingsItemHolder.NoNetworkState item, TextView summaryView) {
        this.item = item;
        this.summaryView = summaryView;
    }

    //~ Methods --------------------------------------------

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // TextUtils.equals accepts a null key; changes to any other key are ignored.
        if (TextUtils.equals(key, "KEY_PRE_DOWNLOAD_ENABLED")) {
            // The value is read through AppSettings rather than through the preferences object
            // passed in.
            item.offlineEnabled = AppSettings.DownloadSetting.isPreDownloadEnabled();
            item.updateOfflineText(summaryView);
        }
    }

}
