/*
 * Click handler that turns pre-download on and records the last pre-download check time.
 */
package app.core;

import android.text.format.DateUtils;
import android.view.View;

import com.brarofen.musicx.ui.fragment.PreDownloadDialogFragment;

public class PreDownloadConfirmListener implements View.OnClickListener {

  final PreDownloadDialogFragment dialog;

  public PreDownloadConfirmListener(PreDownloadDialogFragment dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    AppSettings.DownloadSetting.setPreDownloadEnabled(true);
    // Records the check as one day old: a click at noon stores noon of the previous day.
    AppSettings.DownloadSetting.setLastCheckPreDownloadTime(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
  }

}
