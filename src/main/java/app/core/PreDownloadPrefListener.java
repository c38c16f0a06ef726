package app.core;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.TextView;

class PreDownloadPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    //~ Instance fields ------------------------------------

    final SettingsHolder.Item item;
    final TextView summaryView;

    //~ Constructors ---------------------------------------

    PreDownloadPrefListener(SettingsHolder.Item item, TextView summaryView) {
        this.item = item;
        this.summaryView = summaryView;
    }

    //~ Methods --------------------------------------------

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Only the pre-download key is handled; the state is reread from settings so the item
        // matches what was stored.
        if (TextUtils.equals(key, "KEY_PRE_DOWNLOAD_ENABLED")) {
            item.enabled = AppSettings.PreDownloadPrefs.isPreDownloadEnabled();
            item.refresh(summaryView);
        }
    }

}
