package app.core;

import com.brarofen.musicx.ui.view.WelcomeHeadsetPage;

/**
 * Pulls the headset back out and plays the plug animation again.
 */
public class HeadsetHideRunnable implements Runnable {
  final WelcomeHeadsetPage page;

  public HeadsetHideRunnable(WelcomeHeadsetPage page) {
    this.page = page;
  }

  @Override
  public void run() {
    WelcomeHeadsetPage.getHeadsetImage(page).setTranslationY(0);
    WelcomeHeadsetPage.setIdle(page, true);
    WelcomeHeadsetPage.getSlideAnimator(page).start();
  }
}
