package app.core;

import android.animation.ValueAnimator;

import com.brarofen.musicx.ui.view.SceneContentView;

/**
 * The idle animation of a card whose playlist is not playing: its song texts slowly pulse.
 */
class SceneContentAnimator implements ValueAnimator.AnimatorUpdateListener {
  private SceneContentView view;
  private ValueAnimator animator;
  private boolean animationEnabled = true;

  protected void setView(SceneContentView view) {
    this.view = view;
  }

  protected void setAnimationEnabled(boolean enabled) {
    this.animationEnabled = enabled;
  }

  protected void startAnimation() {
    if (view == null || !animationEnabled || (animator != null && animator.isRunning())) {
      return;
    }
    if (animator == null) {
      animator = ValueAnimator.ofFloat(1f, 0.5f);
      animator.setDuration(2000);
      animator.setRepeatMode(ValueAnimator.REVERSE);
      animator.setRepeatCount(ValueAnimator.INFINITE);
      animator.addUpdateListener(this);
    }
    animator.start();
  }

  protected void stopAnimation() {
    if (animator != null && animator.isRunning()) {
      animator.cancel();
    }
    if (view != null) {
      view.setContentAlpha(1f);
    }
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    if (view != null && animationEnabled) {
      view.setContentAlpha((Float) animation.getAnimatedValue());
    }
  }
}
