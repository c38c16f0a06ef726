package app.core;

import com.brarofen.lbs.Locator;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.tracker.ActivityRecognizer;

/**
 * Gathers what a scene request is made from: the location, found within the given time, and the
 * user's last detected activity. A time of zero or less answers at once with what is known.
 */
public class SceneLoader implements Locator.LocationCallback, ActivityRecognizer.ActivityListener {

  public interface ActivityListener {
    void onError(String errorMsg);

    void onLocation(LocationFix locationData, ActivityRecognizer.DetectedActivity activity);
  }

  private static LocationFix lastLocation;
  private static ActivityRecognizer.DetectedActivity lastActivity;

  private Locator locator;
  private ActivityListener listener;
  private volatile int cancelCount;

  public synchronized void load(long timeoutMs, ActivityListener listener) {
    // A run still looking ends first, so its own listener gets its answer.
    if (locator != null) {
      locator.stop();
    }
    ActivityRecognizer recognizer = OksApp.getActivityRecognizer();
    recognizer.setListener(this);
    recognizer.start();
    if (timeoutMs <= 0) {
      final ActivityListener target = listener;
      final int generation = cancelCount;
      OksApp.getHandler().post(new Runnable() {
        @Override
        public void run() {
          // A cancel in between drops the answer.
          if (generation == cancelCount) {
            target.onLocation(lastLocation, lastActivity);
          }
        }
      });
      return;
    }
    this.listener = listener;
    try {
      if (locator == null) {
        locator = new Locator();
        locator.init(OksApp.getContext());
        locator.setCallback(this);
      }
      locator.start(timeoutMs);
    } catch (RuntimeException e) {
      ActivityListener current = this.listener;
      this.listener = null;
      if (current != null) {
        current.onError(String.valueOf(e.getMessage()));
      }
    }
  }

  /** Drops the pending answer and stops looking. */
  public synchronized void cancel() {
    cancelCount++;
    listener = null;
    if (locator != null) {
      locator.stop();
      locator.destroy();
      locator = null;
    }
  }

  private synchronized void deliver(LocationFix fix) {
    ActivityListener current = listener;
    listener = null;
    if (current != null) {
      current.onLocation(fix, lastActivity);
    }
  }

  @Override
  public void onLocationUpdate(LocationFix fix) {
    if (fix != null) {
      lastLocation = fix;
    }
  }

  @Override
  public void onFinalLocation(LocationFix fix) {
    if (fix != null) {
      lastLocation = fix;
    }
    deliver(fix != null ? fix : lastLocation);
  }

  @Override
  public void onActivityDetected(ActivityRecognizer.DetectedActivity activity) {
    lastActivity = activity;
  }
}
