/*
 * Runnable that carries one detected activity and, when run, hands it to the listener that
 * ActivityRecognizer returns for the tracker's recognizer, so delivery happens on whichever thread
 * runs it.
 */
package app.core;

import com.brarofen.musicx.manager.tracker.ActivityRecognizer;

public class ActivityDetectedRunnable implements Runnable {
  final ActivityRecognizer.DetectedActivity activity;
  final ActivityRecognizer.ActivityClassifier tracker;

  public ActivityDetectedRunnable(ActivityRecognizer.ActivityClassifier tracker,
      ActivityRecognizer.DetectedActivity activity) {
    this.tracker = tracker;
    this.activity = activity;
  }

  @Override
  public void run() {
    ActivityRecognizer.getListener(tracker.recognizer).onActivityDetected(activity);
  }

}
