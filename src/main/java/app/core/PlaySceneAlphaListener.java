package app.core;

import android.animation.ValueAnimator;

import com.brarofen.musicx.ui.fragment.PlaySceneFragment;

/**
 * Fifth stage of the enter animation: the title bar and controller fade in.
 */
public class PlaySceneAlphaListener implements ValueAnimator.AnimatorUpdateListener {
  final PlaySceneFragment.EnterAnimator holder;

  public PlaySceneAlphaListener(PlaySceneFragment.EnterAnimator holder) {
    this.holder = holder;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    float fraction = (Float) animation.getAnimatedValue();
    PlaySceneFragment.getTitleView(holder.fragment).setAlpha(fraction);
    PlaySceneFragment.getControllerView(holder.fragment).setAlpha(fraction);
  }
}
