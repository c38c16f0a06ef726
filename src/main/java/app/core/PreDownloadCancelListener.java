/*
 * Click handler that turns the stored pre-download setting off each time its view is clicked.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.ui.fragment.PreDownloadDialogFragment;

public class PreDownloadCancelListener implements View.OnClickListener {

  final PreDownloadDialogFragment dialog;

  public PreDownloadCancelListener(PreDownloadDialogFragment dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    AppSettings.DownloadSetting.setPreDownloadEnabled(false);
  }
}
