/*
 * Welcome page at index 1 that slides a headset image by a set distance, after a delay, when the
 * page becomes active. The animator, a hide runnable posted on the app handler, an exit runnable
 * and an idle flag are held here and exposed through static accessors to helper listener classes.
 * Deactivating or detaching ends the slide, cancels a pending hide, marks the page idle and puts
 * the image back.
 */
package com.brarofen.musicx.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.WelcomeDialogFragment;

import app.core.HeadsetHideRunnable;
import app.core.HeadsetSlideListener;
import app.core.UrlUtil2;
import app.core.ViewLogHelper;
import app.core.WelcomeHeadsetAnimListener;
import app.core.WelcomeHeadsetClickListener;

public class WelcomeHeadsetPage extends RelativeLayout implements WelcomeDialogFragment.PageItem {

  private View headsetImage;
  private final Runnable hideRunnable = new HeadsetHideRunnable(this);
  /**
   * Field initializers run after the superclass constructor, so getResources is usable here. Given
   * one value, the animator runs from 0 up to the plug distance.
   */
  private final ValueAnimator slideAnimator =
      ValueAnimator.ofFloat(getResources().getDimension(R.dimen.welcome_headset_plug_distance))
          .setDuration(520);
  /**
   * Starts true and is set back to true by resetHeadset; helpers change it through setIdle.
   */
  private boolean idle = true;
  private Runnable exitRunnable;

  public static ValueAnimator getSlideAnimator(WelcomeHeadsetPage page) {
    return page.slideAnimator;
  }

  public static View getHeadsetImage(WelcomeHeadsetPage page) {
    return page.headsetImage;
  }

  public static Runnable getHideRunnable(WelcomeHeadsetPage page) {
    return page.hideRunnable;
  }

  public static Runnable getExitRunnable(WelcomeHeadsetPage page) {
    return page.exitRunnable;
  }

  public static boolean isIdle(WelcomeHeadsetPage page) {
    return page.idle;
  }

  public static boolean setIdle(WelcomeHeadsetPage page, boolean idle) {
    // Returns the stored value so callers can use the assignment inline.
    page.idle = idle;
    return idle;
  }

  public WelcomeHeadsetPage(Context context) {
    super(context);

    // Each constructor configures the animator the same way: accelerating motion and a 520 ms
    // slide after a 520 ms delay.
    slideAnimator.setInterpolator(new AccelerateInterpolator());
    slideAnimator.addUpdateListener(new HeadsetSlideListener(this));
    slideAnimator.setStartDelay(520);
    slideAnimator.addListener(new WelcomeHeadsetAnimListener(this));
  }

  public WelcomeHeadsetPage(Context context, AttributeSet attrs) {
    super(context, attrs);

    slideAnimator.setInterpolator(new AccelerateInterpolator());
    slideAnimator.addUpdateListener(new HeadsetSlideListener(this));
    slideAnimator.setStartDelay(520);
    slideAnimator.addListener(new WelcomeHeadsetAnimListener(this));
  }

  public WelcomeHeadsetPage(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    slideAnimator.setInterpolator(new AccelerateInterpolator());
    slideAnimator.addUpdateListener(new HeadsetSlideListener(this));
    slideAnimator.setStartDelay(520);
    slideAnimator.addListener(new WelcomeHeadsetAnimListener(this));
  }

  public static WelcomeHeadsetPage inflate(ViewGroup parent) {
    // The layout's root must be this class for the cast to hold.
    return (WelcomeHeadsetPage) UrlUtil2.inflate(parent, R.layout.welcome_headset_page);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    headsetImage = findViewById(R.id.headset_image);
    View exitBtn = findViewById(R.id.exit_btn);
    exitBtn.setOnClickListener(new WelcomeHeadsetClickListener(this));
    ViewLogHelper.logElement(exitBtn, ViewLogPackage.Element.BUTTON, ViewLogPackage.Action.CLOSE, "exit");
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // headsetImage comes from onFinishInflate, so the page must have been inflated from its
    // layout.
    resetHeadset();
  }

  @Override
  public void setActive(boolean active) {
    // Activating while the slide already runs does not restart it.
    if (active && !slideAnimator.isRunning()) {
      slideAnimator.start();
    } else if (!active) {
      resetHeadset();
    }
  }

  @Override
  public int getPageIndex() {
    return 1;
  }

  private void resetHeadset() {
    if (slideAnimator.isRunning()) {
      // end jumps to the final value and fires the end callbacks, which happens before the image
      // is moved back to zero.
      slideAnimator.end();
    }
    // Drops a hide still pending on the shared handler so it cannot act after the reset.
    OksApp.getHandler().removeCallbacks(hideRunnable);
    idle = true;

    headsetImage.setTranslationY(0);
  }

  public void setExitRunnable(Runnable exitRunnable) {
    this.exitRunnable = exitRunnable;
  }
}
