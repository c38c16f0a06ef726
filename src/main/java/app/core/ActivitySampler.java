/*
 * Buffers sensor readings into 64-sample windows of vector magnitudes and hands each full window
 * to the recognizer's executor as a classifier task. Each event's values pass through the
 * recognizer's sensor-helper filter first. The sample index and the array are the only state, and
 * both are reset after each hand-off.
 */
package app.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.brarofen.musicx.manager.tracker.ActivityRecognizer;

public class ActivitySampler implements SensorEventListener {

  final ActivityRecognizer recognizer;
  private int sampleIndex;
  private double[] magnitudes;

  public ActivitySampler(ActivityRecognizer recognizer) {
    this.recognizer = recognizer;
    reset();
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
    // Do nothing.
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    float[] filtered = ActivityRecognizer.getSensorHelper(recognizer).filter(event.values);
    // This is the Euclidean length of the filtered x, y, z components; for example, (3, 4, 0)
    // gives 5.0.
    magnitudes[sampleIndex] = Math.sqrt(
      filtered[0] * filtered[0] + filtered[1] * filtered[1] + filtered[2] * filtered[2]);
    sampleIndex++;
    if (sampleIndex >= magnitudes.length) {
      ActivityRecognizer.getExecutor(recognizer)
        .execute(recognizer.new ActivityClassifier(magnitudes));
      // A new array is allocated instead of zeroing the old one, so later events never write into
      // the array just passed to the classifier.
      reset();
    }
  }

  private void reset() {
    magnitudes = new double[64];
    sampleIndex = 0;
  }
}
