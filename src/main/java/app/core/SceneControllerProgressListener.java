/*
 * Feeds the animator's integer values into the view's buffer progress without ever moving it back
 * below the song bar's secondary progress.
 */
package app.core;

import android.animation.ValueAnimator;

import com.brarofen.musicx.ui.view.SceneControllerView;

public class SceneControllerProgressListener implements ValueAnimator.AnimatorUpdateListener {

  final SceneControllerView.BufferAnimator bufferAnimator;
  final SceneControllerView view;

  public SceneControllerProgressListener(SceneControllerView.BufferAnimator bufferAnimator, SceneControllerView view) {
    this.bufferAnimator = bufferAnimator;
    this.view = view;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator valueAnimator) {
    int value = (Integer) valueAnimator.getAnimatedValue();
    // For example, with secondary progress 60 a value of 40 is ignored, while a value of 60 is
    // still applied.
    if (SceneControllerView.getSongProgress(this.view).getSecondaryProgress() > value) { // in case that the value is smaller
      return;
    }
    SceneControllerView.setBufferProgress(view, value);
  }
}
