package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.brarofen.musicx.ui.fragment.PlaySceneFragment;

/**
 * Tells the strategy that the enter animation started.
 */
public class EnterAnimatorListener extends AnimatorListenerAdapter {
  final PlaySceneFragment.EnterAnimator holder;

  public EnterAnimatorListener(PlaySceneFragment.EnterAnimator holder) {
    this.holder = holder;
  }

  @Override
  public void onAnimationStart(Animator animation) {
    PlaySceneFragment.EnterAnimator.getEnterStrategy(holder).onAnimStart();
  }
}
