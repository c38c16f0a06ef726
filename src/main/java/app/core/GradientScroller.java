/*
 * Runs an endless ten-second linear animation that scrolls a SceneContentView's background
 * gradient. start() builds the animator once and attaches a GradientUpdateListener, which reads
 * and writes this object's offset, cycles and lastFraction; stop() detaches it and stores the last
 * fraction in offset so the next start resumes from there.
 */
package app.core;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.brarofen.musicx.ui.view.SceneContentView;

class GradientScroller {
    private static final String TAG = GradientScroller.class.getSimpleName();
    
    SceneContentView scene;
    private ValueAnimator animator;
    
    boolean autoScroll = true;

    float offset = 0;
    int cycles;
    float lastFraction;
    
    protected void setScene(SceneContentView scene) {
        this.scene = scene;
    }

    protected void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }
    
    protected boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    protected void start() {
        if(isRunning()) return;
        
        if (animator == null) {
            animator = ValueAnimator.ofFloat(1.0f);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(10000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // Each start adds one listener and stop removes them all, so listeners do not pile up
        // across restarts.
        animator.addUpdateListener(new GradientUpdateListener(this));
        animator.start();
    }

    protected void stop() {
        if(!isRunning()) return;
        animator.removeAllUpdateListeners();
        offset = lastFraction;
        animator.end();
    }
}
