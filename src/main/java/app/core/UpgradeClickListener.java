package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.SettingFragment;

/**
 * Logs the click on the update row, then shows the progress view and starts the update check.
 */
public class UpgradeClickListener implements View.OnClickListener {

  final SettingFragment fragment;
  final View progressView;

  public UpgradeClickListener(SettingFragment fragment, View progressView) {
    this.fragment = fragment;
    this.progressView = progressView;
  }

  @Override
  public void onClick(View v) {
    OksApp.getLogManager().logClick(v);
    SettingFragment.fadeInViewOf(fragment, progressView);
  }
}
