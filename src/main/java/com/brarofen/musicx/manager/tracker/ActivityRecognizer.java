/*
 * Classifies movement from acceleration readings. start registers an ActivitySampler with a sensor
 * chosen by API level, and stop unregisters it. The helper's filter is exposed so that readings
 * can be adjusted before use. An ActivityClassifier averages a batch of samples and maps the mean
 * to RUNNING, JOGGING, WALKING or STILL using the STANDARD thresholds. It reports an activity only
 * after three consecutive batches agree, posting the report to the app handler. Static accessors
 * expose the listener, the helper and the executor to code that holds a recognizer.
 */
package com.brarofen.musicx.manager.tracker;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.log.Log;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.musicx.app.OksApp;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.core.ActivityDetectedRunnable;
import app.core.ActivitySampler;
import app.core.SensorSmoother;

public class ActivityRecognizer {

  private static final String TAG = ActivityRecognizer.class.getSimpleName();

  /**
   * 样本均值超过此值时，则判定为对应的Activity
   */
  enum Threshold {
    /**
     * The thresholds are checked highest first, with a strict greater-than. A mean of 5.0 is not
     * above 6.9 but is above 4.4, so it counts as JOGGING, while a mean of exactly 1.9 counts as
     * STILL.
     */
    STANDARD(6.9, 4.4, 1.9);

    private final double runningThreshold;
    private final double joggingThreshold;
    private final double walkingThreshold;

    Threshold(double runningThreshold, double joggingThreshold, double walkingThreshold) {
      this.runningThreshold = runningThreshold;
      this.joggingThreshold = joggingThreshold;
      this.walkingThreshold = walkingThreshold;
    }
  }

  public enum DetectedActivity {

    /**
     * ActivityClassifier never produces TRANSPORTATION; it only yields the other four values.
     */
    WALKING, JOGGING, RUNNING, TRANSPORTATION, STILL;
  }

  public interface SensorHelper {
    void register(SensorManager manager, SensorEventListener listener);

    float[] filter(float[] values);
  }

  public interface ActivityListener {
    void onActivityDetected(DetectedActivity activity);
  }

  /**
   * Used when SystemUtil.aboveApiLevel(9) is false. It listens to the raw accelerometer, whose
   * readings include gravity, and passes each reading through a SensorSmoother.
   */
  static class LegacySensorHelper implements SensorHelper {

    private SensorSmoother smoother = new SensorSmoother();

    private LegacySensorHelper() {
    }

    @Override
    public void register(SensorManager manager, SensorEventListener listener) {
      Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      // Without such a sensor nothing is registered, no readings arrive and nothing is ever
      // detected, and start gives no sign of this.
      if (sensor == null) {
        return;
      }
      manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public float[] filter(float[] values) {
      return smoother.filter(values);
    }
  }

  /**
   * Listens to TYPE_LINEAR_ACCELERATION, which the platform reports with gravity removed, so
   * filter returns readings unchanged.
   */
  static class ModernSensorHelper implements SensorHelper {

    private ModernSensorHelper() {
    }

    @TargetApi(9)
    @Override
    public void register(SensorManager manager, SensorEventListener listener) {
      Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
      if (sensor == null) {
        return;
      }
      manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public float[] filter(float[] values) {
      return values;
    }
  }


  /**
   * Debounce state shared by every ActivityClassifier: the last activity classified and how many
   * consecutive batches produced it.
   */
  private int matchCount = 0;
  private DetectedActivity lastActivity;

  private ActivityListener listener;

  private SensorEventListener sensorListener = new ActivitySampler(this);
  /**
   * One core thread, an unbounded maximum and a SynchronousQueue mean each submitted task goes
   * straight to an idle thread or to a new one. Threads beyond the core one end after 10 idle
   * seconds.
   */
  private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 10L,
      TimeUnit.SECONDS, new SynchronousQueue<Runnable>(true));

  private SensorManager sensorManager;
  private Threshold threshold;
  private SensorHelper sensorHelper;

  public ActivityRecognizer() {
    this.sensorManager = (SensorManager) OksApp.getContext().getSystemService(Context.SENSOR_SERVICE);
    this.threshold = Threshold.STANDARD;
    if (SystemUtil.aboveApiLevel(9)) {
      this.sensorHelper = new ModernSensorHelper();
    } else {
      this.sensorHelper = new LegacySensorHelper();
    }
  }

  /**
   * start and stop are synchronized with each other. stop unregisters sensorListener from every
   * sensor it was registered with.
   */
  public synchronized void start() {
    sensorHelper.register(sensorManager, sensorListener);
  }

  public void setListener(ActivityListener listener) {
    this.listener = listener;
  }

  public synchronized void stop() {
    sensorManager.unregisterListener(sensorListener);
  }

  public static ActivityListener getListener(ActivityRecognizer recognizer) {
    return recognizer.listener;
  }

  public static SensorHelper getSensorHelper(ActivityRecognizer recognizer) {
    return recognizer.sensorHelper;
  }

  public static ThreadPoolExecutor getExecutor(ActivityRecognizer recognizer) {
    return recognizer.executor;
  }

  public class ActivityClassifier implements Runnable {

    public final ActivityRecognizer recognizer = ActivityRecognizer.this;
    private final double[] samples;

    public ActivityClassifier(double[] samples) {
      this.samples = samples;
    }

    @Override
    public void run() {
      // An empty samples array divides 0.0 by 0 and gives NaN. Every comparison below is then
      // false, so the batch counts as STILL.
      double avg = 0.0;
      for (double sample : samples) {
        avg += sample;
      }
      avg /= samples.length;
      DetectedActivity currentActivity;
      if (avg > threshold.runningThreshold) {
        currentActivity = DetectedActivity.RUNNING;
      } else if (avg > threshold.joggingThreshold) {
        currentActivity = DetectedActivity.JOGGING;
      } else if (avg > threshold.walkingThreshold) {
        currentActivity = DetectedActivity.WALKING;
      } else {
        currentActivity = DetectedActivity.STILL;
      }
      if (GlobalConfig.isDebug()) {
        Log.i(TAG, "[sampleAvg: " + avg + "] [currentAct: " + currentActivity.name()
          + "] [lastMatchAct: " + (lastActivity == null ? null : lastActivity.name())
          + "] [lastMatchTimes:" + matchCount + "]");
      }
      // Trace: three RUNNING batches in a row set the count to 1, 2 and then 3, and the third one
      // reports RUNNING. A different activity in between restarts the count at 1 for that
      // activity.
      if (lastActivity == currentActivity) {
        if (++matchCount >= 3) {
          if (listener != null) {
            // Delivery is posted to the app handler rather than run on the classifier's thread.
            OksApp.getHandler().post(new ActivityDetectedRunnable(this, currentActivity));
          }
          // The state is reset after the third match even when no listener is set, so reporting
          // the same activity again takes three more matching batches.
          lastActivity = null;
          matchCount = 0;
        }
      } else {
        lastActivity = currentActivity;
        matchCount = 1;
      }
    }

  }
}
