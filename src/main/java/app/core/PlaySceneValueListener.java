package app.core;

import android.animation.ValueAnimator;

import com.brarofen.musicx.ui.fragment.PlaySceneFragment;

/**
 * Fourth stage of the enter animation: the song texts fade in.
 */
public class PlaySceneValueListener implements ValueAnimator.AnimatorUpdateListener {
  final PlaySceneFragment.EnterAnimator holder;

  public PlaySceneValueListener(PlaySceneFragment.EnterAnimator holder) {
    this.holder = holder;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    float fraction = (Float) animation.getAnimatedValue();
    PlaySceneFragment.getViewPager(holder.fragment).forwardScroll(fraction);
  }
}
