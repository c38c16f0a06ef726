/*
 * Runs several location providers together and reduces their reports to one final fix. init builds
 * one provider per Providers constant, each with a listener tagged by that constant's priority, so
 * init must come before start. During a run every report is passed on as an update and kept per
 * priority if it is the most accurate so far. stop halts all providers and delivers the fix from
 * the highest priority that reported as the final location. start, stop and destroy are
 * synchronized on this instance.
 */
package com.brarofen.lbs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.brarofen.base.config.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

import app.core.AmapLocationProvider;
import app.core.GpsLocationProvider;
import app.core.LocationFix;
import app.core.TimeoutTask;

public class Locator {

  private static final String logTag = Locator.class.getSimpleName();

  private List<LocationProvider> providers = new ArrayList<LocationProvider>();

  /**
   * Keyed by provider priority; each entry holds the fix with the smallest accuracy value that
   * provider has reported in the current run.
   */
  private final SparseArray<LocationFix> bestLocations = new SparseArray<LocationFix>();

  /**
   * A single Runnable instance is kept so that removeCallbacks in stop cancels exactly the
   * instance that start posted.
   */
  private Runnable timeoutTask = new TimeoutTask(this);

  private Handler handler;

  /**
   * Keeps stop from running twice and suppresses non-final updates outside a run.
   */
  private boolean running;

  private LocationCallback callback;

  /**
   * Null when built with the no-argument constructor; passed unchanged to every provider.
   */
  private final LocationProvider.TimingConfig timingConfig;

  public static String getTag() {
    return logTag;
  }

  public Locator(LocationProvider.TimingConfig timingConfig) {
    this.timingConfig = timingConfig;
  }

  public Locator() {
    this(null);
  }

  /**
   * Providers are created in enum declaration order, AMAP then SYSTEM, and each listener keeps its
   * constant's priority as its bestLocations key.
   */
  public void init(Context context) {
    for (Providers p : Providers.values()) {
      LocationProvider ps = p.newLocationProvider(timingConfig);
      ps.init(context);
      ps.setListener(new PriorityLocationListener(p.priority));
      providers.add(ps);
    }
  }

  /**
   * Restarting while running first calls stop, which delivers a final fix for the previous run. A
   * timeout of zero or less posts nothing, so the run lasts until stop is called.
   */
  public synchronized void start(long timeout) {
    if (running) {
      stop();
    }

    running = true;
    // Each run picks its best fix from its own fixes only, not from those of an earlier run.
    bestLocations.clear();

    for (LocationProvider provider : providers) {
      provider.start();
    }

    if (timeout > 0) {
      // The Handler is created on the first timed start and bound to the calling thread's looper.
      // Later starts reuse it, so timeout tasks run on that first thread.
      if (handler == null) {
        Looper looper = Looper.myLooper();
        if (looper == null) {
          throw new IllegalThreadStateException("This thread does not have a looper.");
        }
        handler = new Handler();
      }
      handler.postDelayed(timeoutTask, timeout);
    }
  }

  public synchronized void stop() {
    if (running == false) {
      return;
    }
    if (handler != null) {
      handler.removeCallbacks(timeoutTask);
    }

    for (LocationProvider provider : providers) {
      provider.stop();
    }

    running = false;
    // running is cleared before this call; the isFinal flag still lets the final callback through,
    // while reports arriving later are not forwarded.
    notifyLocation(getBestLocation(), true);
  }

  // Location reported by the provider with the highest priority.
  private LocationFix getBestLocation() {
    // Starting at -1 works because the priorities are 0 and 1. With keys {0, 1}, 1 is chosen; with
    // no entries, get(-1) returns null.
    int priority = -1;
    for (int i = 0; i < bestLocations.size(); ++i) {
      int key = bestLocations.keyAt(i);
      if (key > priority) {
        priority = key;
      }
    }
    return bestLocations.get(priority);
  }

  /**
   * Clears the provider list and drops the handler, so init must run again before a new start does
   * anything. The next timed start then builds a fresh Handler.
   */
  public synchronized void destroy() {
    for (LocationProvider p : providers) {
      p.release();
    }
    providers.clear();
    handler = null;
  }

  public void setCallback(LocationCallback callback) {
    this.callback = callback;
  }

  private void notifyLocation(LocationFix location, boolean isFinal) {
    // notify only when running or is the final notify.
    if (!running && !isFinal) {
      return;
    }

    if (callback != null) {
      if (!isFinal) {
        callback.onLocationUpdate(location);
      } else {
        callback.onFinalLocation(location);
      }
    }

    if (GlobalConfig.isDebug()) {
      Log.i(logTag, "location update. " + "[isFinal: " + isFinal + "]"
          + (location == null ? "location null" : location.toString()));
    }
  }

  public interface LocationCallback {
    public void onLocationUpdate(LocationFix fix);

    public void onFinalLocation(LocationFix fix);
  }

  enum Providers {
    /**
     * A higher number wins in getBestLocation, so any AMAP fix is preferred over a SYSTEM fix
     * regardless of accuracy.
     */
    AMAP(1), SYSTEM(0);

    private final int priority;

    private Providers(int priority) {
      this.priority = priority;
    }

    private LocationProvider newLocationProvider(LocationProvider.TimingConfig timingConfig) {
      switch (this) {
        case AMAP:
          return new AmapLocationProvider(timingConfig);
        case SYSTEM:
          return new GpsLocationProvider(timingConfig);
        default:
          return null;
      }
    }
  }


  /**
   * Non-static so it can write to the enclosing bestLocations and call notifyLocation directly.
   */
  class PriorityLocationListener implements LocationProvider.ProviderListener {

    private final int priority;

    private PriorityLocationListener(int priority) {
      this.priority = priority;
    }

    @Override
    public void onProviderLocation(LocationFix location) {
      // The stored fix is replaced when the new accuracy is equal or smaller. With 30 stored, a
      // fix of 20 replaces it and a fix of 40 does not. The location is dereferenced here, so
      // providers must not report null.
      if (bestLocations.get(priority) == null) {
        bestLocations.put(priority, location);
      } else if (location.accuracy <= bestLocations.get(priority).accuracy) {
        bestLocations.put(priority, location);
      }
      // Every report is forwarded as an update, including fixes that were not kept as best.
      notifyLocation(location, false);
    }
  }
}
