/*
 * Keeps the mobile-data playback row in step with stored settings. When the
 * "key_play_with_traffic_enabled" preference changes, it rereads the value, stores it on the owner
 * and refreshes the text view.
 */
package app.core;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.TextView;

class PlayWithTrafficPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    //~ Instance fields ------------------------------------

    final SettingsItemHolder.MobileState owner;
    final TextView textView;

    //~ Constructors ---------------------------------------

    PlayWithTrafficPrefListener(SettingsItemHolder.MobileState owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    //~ Methods --------------------------------------------

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // TextUtils.equals accepts a null key; changes to any other key are ignored.
        if (TextUtils.equals(key, "key_play_with_traffic_enabled")) {
            // The value is read through AppSettings rather than through the preferences object
            // passed in.
            owner.trafficEnabled = AppSettings.FeatureSwitch2.isPlayWithTrafficEnabled();
            owner.updateTrafficText(textView);
        }
    }

}
