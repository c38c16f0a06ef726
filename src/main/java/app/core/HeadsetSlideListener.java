package app.core;

import android.animation.ValueAnimator;

import com.brarofen.musicx.ui.view.WelcomeHeadsetPage;

/**
 * Moves the headset image of the welcome page along with the plug animation.
 */
public class HeadsetSlideListener implements ValueAnimator.AnimatorUpdateListener {
  final WelcomeHeadsetPage page;

  public HeadsetSlideListener(WelcomeHeadsetPage page) {
    this.page = page;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    WelcomeHeadsetPage.getHeadsetImage(page).setTranslationY((Float) animation.getAnimatedValue());
  }
}
