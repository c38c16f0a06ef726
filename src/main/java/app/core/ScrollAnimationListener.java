/*
 * Animator update listener that passes each animated value to SceneVerticalScrollView.setTranYOf
 * for its view; the value must be a Float, or the cast throws ClassCastException.
 */
package app.core;

import android.animation.ValueAnimator;

import com.brarofen.musicx.ui.view.SceneVerticalScrollView;

public class ScrollAnimationListener implements ValueAnimator.AnimatorUpdateListener {

  final SceneVerticalScrollView view;

  public ScrollAnimationListener(SceneVerticalScrollView view) {
    this.view = view;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    SceneVerticalScrollView.setTranYOf(view, (Float) animation.getAnimatedValue());
  }
}
