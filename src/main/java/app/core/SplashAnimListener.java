/*
 * Scene event listener registered by SplashAnimStrategy.start: both success and finish end the
 * splash through strategy.finish, while onStart does nothing.
 */
package app.core;

import app.core.SceneAnimStrategy.AnimCallback;
import app.core.SceneAnimStrategy.SplashAnimStrategy;

class SplashAnimListener implements SceneController.SceneEventListener {

  final SplashAnimStrategy strategy;
  final AnimCallback callback;

  SplashAnimListener(SplashAnimStrategy strategy, AnimCallback callback) {
    this.strategy = strategy;
    this.callback = callback;
  }

  @Override
  public void onStart() {

  }

  @Override
  public void onSuccess() {
    strategy.finish(callback);
  }

  @Override
  public void onFinish() {
    strategy.finish(callback);
  }
}
