package app.core;

import android.animation.ValueAnimator;

import com.brarofen.musicx.ui.view.SceneVerticalScrollView;

/**
 * Moves the scroll view's content along with its snap animation.
 */
public class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final SceneVerticalScrollView view;

  public TranslationUpdateListener(SceneVerticalScrollView view) {
    this.view = view;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    SceneVerticalScrollView.setTranYOf(view, (Float) animation.getAnimatedValue());
  }
}
