package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.brarofen.musicx.ui.fragment.PlaySceneFragment;

/**
 * Shows the pager when the third stage starts.
 */
public class ThirdAnimatorListener extends AnimatorListenerAdapter {
  final PlaySceneFragment.EnterAnimator holder;

  public ThirdAnimatorListener(PlaySceneFragment.EnterAnimator holder) {
    this.holder = holder;
  }

  @Override
  public void onAnimationStart(Animator animation) {
    PlaySceneFragment.getViewPager(holder.fragment).setVisibility(View.VISIBLE);
  }
}
