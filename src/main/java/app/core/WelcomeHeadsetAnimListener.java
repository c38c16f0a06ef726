package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.view.WelcomeHeadsetPage;

/**
 * When the headset is plugged in, the page stays so for a moment and then plays the plug again.
 */
public class WelcomeHeadsetAnimListener extends AnimatorListenerAdapter {
  final WelcomeHeadsetPage page;
  private boolean cancelled;

  public WelcomeHeadsetAnimListener(WelcomeHeadsetPage page) {
    this.page = page;
  }

  @Override
  public void onAnimationStart(Animator animation) {
    cancelled = false;
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    cancelled = true;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    if (cancelled || !WelcomeHeadsetPage.isIdle(page)) {
      return;
    }
    WelcomeHeadsetPage.setIdle(page, false);
    OksApp.getHandler().postDelayed(WelcomeHeadsetPage.getHideRunnable(page), 1040);
  }
}
