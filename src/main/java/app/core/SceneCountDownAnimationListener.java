/*
 * When the countdown view's animation ends, reports onCountDownCancel to the view's callback if
 * one is set. Animation start and repeat events are ignored.
 */
package app.core;

import android.view.animation.Animation;

import com.brarofen.musicx.ui.view.SceneCountDownView;

public class SceneCountDownAnimationListener implements Animation.AnimationListener {

  final SceneCountDownView view;

  public SceneCountDownAnimationListener(SceneCountDownView view) {
    this.view = view;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    if (SceneCountDownView.callbackOf(view) != null) {
      SceneCountDownView.callbackOf(view).onCountDownCancel(); // notify it is finished
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
