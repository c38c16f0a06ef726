package app.core;

import android.animation.ValueAnimator;

import com.brarofen.musicx.ui.fragment.PlaySceneFragment;

/**
 * First stage of the enter animation: the strategy's stage 0.
 */
public class FirstAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final PlaySceneFragment.EnterAnimator holder;

  public FirstAnimatorUpdateListener(PlaySceneFragment.EnterAnimator holder) {
    this.holder = holder;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    float fraction = (Float) animation.getAnimatedValue();
    PlaySceneFragment.EnterAnimator.getEnterStrategy(holder).onAnimUpdate(0, fraction);
  }
}
