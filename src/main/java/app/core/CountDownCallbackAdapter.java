/*
 * Bridges SceneCountDownView's callback to a scene AnimCallback for CountDownAnimStrategy.start: a
 * finished countdown reports onStart, a cancelled one reports onEnd, and a null callback turns
 * both into no-ops.
 */
package app.core;

import app.core.SceneAnimStrategy.AnimCallback;
import app.core.SceneAnimStrategy.CountDownAnimStrategy;

import com.brarofen.musicx.ui.view.SceneCountDownView;

class CountDownCallbackAdapter implements SceneCountDownView.Callback2 {

  final CountDownAnimStrategy strategy;
  final AnimCallback callback;

  CountDownCallbackAdapter(CountDownAnimStrategy strategy, AnimCallback callback) {
    this.strategy = strategy;
    this.callback = callback;
  }

  @Override
  public void onCountDownEnd() {
    if (callback != null) {
      callback.onStart();
    }
  }

  @Override
  public void onCountDownCancel() {
    if (callback != null) {
      callback.onEnd();
    }
  }
}
