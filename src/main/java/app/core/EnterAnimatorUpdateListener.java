package app.core;

import android.animation.ValueAnimator;

import com.brarofen.musicx.ui.fragment.PlaySceneFragment;

/**
 * Second stage of the enter animation: the strategy's stage 1.
 */
public class EnterAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final PlaySceneFragment.EnterAnimator holder;

  public EnterAnimatorUpdateListener(PlaySceneFragment.EnterAnimator holder) {
    this.holder = holder;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    float fraction = (Float) animation.getAnimatedValue();
    PlaySceneFragment.EnterAnimator.getEnterStrategy(holder).onAnimUpdate(1, fraction);
  }
}
