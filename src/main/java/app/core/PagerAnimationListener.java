/*
 * Passes each frame's animated value to SceneViewPager.applyOverscrollTo for the stored pager; the
 * value is cast to Float, so the animator must produce floats.
 */
package app.core;

import android.animation.ValueAnimator;

import com.brarofen.musicx.ui.view.SceneViewPager;

public class PagerAnimationListener implements ValueAnimator.AnimatorUpdateListener {

  final SceneViewPager pager;
  public PagerAnimationListener(SceneViewPager pager) {
    this.pager = pager;
  }

  public void onAnimationUpdate(ValueAnimator animation) {
    SceneViewPager.applyOverscrollTo(pager, (Float) animation.getAnimatedValue());
  }

}
