/*
 * Scene entry animations that run in numbered steps. A strategy adds its view to a FrameLayout in
 * start, answers per-step durations and start times, applies each step's fraction in onAnimUpdate
 * and detaches its view in onAnimEnd. The countdown variant reports through a SceneCountDownView
 * callback. The splash variant waits for a scene event or a 5-second timeout, whichever comes
 * first, and then calls the AnimCallback's onStart.
 */
package app.core;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brarofen.base.log.Log;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.view.SceneCountDownView;
import com.brarofen.musicx.ui.view.SceneSplashView;

public interface SceneAnimStrategy {

  public static final String TAG = SceneAnimStrategy.class.getSimpleName();

  void start(FrameLayout frameLayout, AnimCallback callback);

  void onAnimStart();

  void onAnimEnd();

  void onAnimUpdate(int progress, float anim_fraction);

  /**
   * progress is a step index into fixed per-step tables; the implementations here accept 0 to 4
   * and throw ArrayIndexOutOfBoundsException outside that range.
   */
  int getDuration(int progress);

  int getStartTime(int progress);

  public static interface AnimCallback {
    void onStart();

    void onEnd();
  }

  public static class CountDownAnimStrategy implements SceneAnimStrategy {
    private static final int[] DURATIONS = {200, 300, 250, 500, 500};
    /**
     * Steps can overlap: step 1 starts at 200, just as step 0's 200 ends, but step 2 starts at 350
     * while step 1 (200 + 300 = 500) is still running.
     */
    private static final int[] START_TIMES = {0, 200, 350, 800, 1000};

    private SceneCountDownView countDownView;

    @Override
    public int getDuration(int progress) {
      return DURATIONS[progress];
    }

    @Override
    public int getStartTime(int progress) {
      return START_TIMES[progress];
    }

    @Override
    public void onAnimStart() {

    }

    @Override
    public void onAnimEnd() {
      if (countDownView.getParent() != null) {
        ((ViewGroup) countDownView.getParent()).removeView(countDownView);
        // The field is cleared only when the view was attached, so a detached view is kept and
        // reused by the next start.
        countDownView = null;
      }
    }

    @Override
    public void onAnimUpdate(int progress, float anim_fraction) {
      // Only steps 0 and 1 change the view; steps 2 to 4 have no effect.
      switch (progress) {
        case 1:
          countDownView.setBackgroundProgress(anim_fraction);
          break;
        case 0:
          countDownView.applyProgress(anim_fraction);
          break;
      }
    }

    @Override
    public void start(FrameLayout frameLayout, AnimCallback callback) {
      if (countDownView == null) {
        countDownView = SceneCountDownView.inflate(frameLayout);
      }
      // Removing first lets start be called again on the same layout: the view is re-added on top
      // instead of addView failing because the view already has a parent.
      frameLayout.removeView(countDownView);
      frameLayout.addView(countDownView);
      // Each run creates a new adapter bound to that run's callback, so an earlier run's callback
      // is no longer reached.
      countDownView.setCallback(new CountDownCallbackAdapter(this, callback));
      countDownView.show();
    }
  }

  public static class SplashAnimStrategy implements SceneAnimStrategy {
    private static final int[] DURATIONS = {50, 300, 250, 500, 500};
    /**
     * Same step shape as the countdown with a shorter first step: step 1 starts at 0 + 50 = 50 and
     * ends at 350, so step 2, starting at 200, overlaps it.
     */
    private static final int[] START_TIMES = {0, 50, 200, 650, 850};

    private SceneSplashView splashView;
    private Runnable timeoutRunnable;
    private SceneController.SceneEventListener listener;

    @Override
    public int getDuration(int progress) {
      return DURATIONS[progress];
    }

    @Override
    public int getStartTime(int progress) {
      return START_TIMES[progress];
    }

    @Override
    public void onAnimStart() {
      Log.i(TAG, "SplashAnimStrategy onAnimStart");
    }

    @Override
    public void onAnimEnd() {
      Log.i(TAG, "SplashAnimStrategy onAnimEnd");
      // splashView is not cleared, so the next start reuses the view already inflated.
      if (splashView.getParent() != null) {
        ((ViewGroup) splashView.getParent()).removeView(splashView);
      }
    }

    @Override
    public void onAnimUpdate(int progress, float anim_fraction) {
      // Only step 1 drives the splash transition; other steps change nothing.
      switch (progress) {
        case 1:
          splashView.setTransitionProgress(anim_fraction);
          break;
      }
    }

    @Override
    public void start(FrameLayout frameLayout, AnimCallback callback) {
      // The listener and the timeout are both bound to this run's callback and replace those of
      // any earlier run.
      listener = new SplashAnimListener(this, callback);
      if (splashView == null) {
        splashView = SceneSplashView.inflate(frameLayout);
      }
      this.timeoutRunnable = new SplashTimeoutRunnable(this, callback);
      frameLayout.removeView(splashView);
      frameLayout.addView(splashView);
      OksApp.getScenePlayController().addSceneListener(listener);
      // Whichever comes first, a scene success or finish event or this 5000 ms timeout, calls
      // finish.
      OksApp.getHandler().postDelayed(this.timeoutRunnable, 5000);
    }

    final void finish(AnimCallback callback) {
      // finish undoes both registrations so the remaining trigger does not call the callback
      // again; callback must be non-null here, unlike in the countdown adapter.
      OksApp.getHandler().removeCallbacks(this.timeoutRunnable);
      OksApp.getScenePlayController().removeSceneListener(listener);
      callback.onStart();
    }
  }
}
