/*
 * Timeout posted by SplashAnimStrategy.start; unless a scene event has already finished the splash
 * and removed it, it calls strategy.finish with the same callback.
 */
package app.core;

import app.core.SceneAnimStrategy.AnimCallback;
import app.core.SceneAnimStrategy.SplashAnimStrategy;

class SplashTimeoutRunnable implements Runnable {

  final SplashAnimStrategy strategy;
  final AnimCallback callback;

  SplashTimeoutRunnable(SplashAnimStrategy strategy, AnimCallback callback) {
    this.strategy = strategy;
    this.callback = callback;
  }

  @Override
  public void run() {
    strategy.finish(callback);
  }
}
