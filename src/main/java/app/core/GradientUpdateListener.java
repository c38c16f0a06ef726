/*
 * Turns each animator value into a wrapped gradient position on the owner's scene.
 */
package app.core;

import android.animation.ValueAnimator;

class GradientUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final GradientScroller owner;
  
  GradientUpdateListener(GradientScroller gradientScroller) {
    owner = gradientScroller;
  }
  
  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
      if (owner.scene != null && owner.autoScroll) {
          final float absoluteFraction = (Float) animation.getAnimatedValue() + owner.offset;
          // E.g. value 0.7 plus offset 0.5 is 1.2, giving fraction 0.2; if the last fraction was
          // 0.9, the drop counts one more cycle.
          final float fraction = absoluteFraction - (int) absoluteFraction;
          if (fraction < owner.lastFraction) {
              owner.cycles++;
          }
          owner.scene.setBgGradientProcess(owner.cycles, fraction);
          owner.lastFraction = fraction;
      }
  }
}
