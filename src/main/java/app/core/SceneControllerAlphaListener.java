/*
 * Copies each animation frame's value to the controller view's alpha. The animator must produce
 * Float values for the cast to succeed.
 */
package app.core;

import android.animation.ValueAnimator;

import com.brarofen.musicx.ui.view.SceneControllerView;

public class SceneControllerAlphaListener implements ValueAnimator.AnimatorUpdateListener {

  final SceneControllerView view;

  public SceneControllerAlphaListener(SceneControllerView view) {
    this.view = view;
  }
  
  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    view.setAlpha((Float) valueAnimator.getAnimatedValue());
  }
}
