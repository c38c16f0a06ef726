package app.core;

import android.animation.ValueAnimator;

import com.brarofen.musicx.ui.fragment.PlaySceneFragment;

/**
 * Third stage of the enter animation: the icon and scene title slide in.
 */
public class ThirdAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final PlaySceneFragment.EnterAnimator holder;

  public ThirdAnimatorUpdateListener(PlaySceneFragment.EnterAnimator holder) {
    this.holder = holder;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    float fraction = (Float) animation.getAnimatedValue();
    PlaySceneFragment.getViewPager(holder.fragment).forwardOffset(fraction);
  }
}
