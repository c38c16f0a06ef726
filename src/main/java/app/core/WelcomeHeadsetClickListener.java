package app.core;

import android.view.View;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.view.WelcomeHeadsetPage;

/**
 * The exit button of the welcome headset page: closes the welcome dialog.
 */
public class WelcomeHeadsetClickListener implements View.OnClickListener {
  final WelcomeHeadsetPage page;

  public WelcomeHeadsetClickListener(WelcomeHeadsetPage page) {
    this.page = page;
  }

  @Override
  public void onClick(View v) {
    OksApp.getLogManager().logClick(v);
    Runnable exit = WelcomeHeadsetPage.getExitRunnable(page);
    if (exit != null) {
      exit.run();
    }
  }
}
