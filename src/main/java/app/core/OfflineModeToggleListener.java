/*
 * Handles clicks on the settings row that switches offline pre-download. It logs the click, flips
 * the row's flag, saves the flag, refreshes the summary text and then shows a dialog.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.OksDialogFragment;

class OfflineModeToggleListener implements View.OnClickListener {

    //~ Instance fields ------------------------------------

    final SettingsItemHolder.NoNetworkState item;
    final TextView summaryView;

    //~ Constructors ---------------------------------------

    OfflineModeToggleListener(SettingsItemHolder.NoNetworkState item, TextView summaryView) {
        this.item = item;
        this.summaryView = summaryView;
    }

    //~ Methods --------------------------------------------

    @Override
    public void onClick(View v) {
        OksApp.getLogManager().logClick(v);
        // The flag is flipped first, so the saved value and the summary text both reflect the new
        // state.
        item.offlineEnabled = !item.offlineEnabled;
        AppSettings.DownloadSetting.setPreDownloadEnabled(item.offlineEnabled);
        item.updateOfflineText(summaryView);
        notifyOfflineModeOpened();
    }

    private void notifyOfflineModeOpened() {
        // The dialog appears after every click, whichever way the flag was switched; the null
        // arguments leave the dialog's other optional slots empty.
        OksDialogFragment.show(
                item.holder.context, item.holder.context.getString(R.string.music_offline_opened_dialog_title),
                item.holder.context.getString(R.string.music_offline_dialog_msg), null, null, null, null,
                item.holder.context.getString(R.string.music_offline_opened_dialog_ok), null
        );
    }

}
