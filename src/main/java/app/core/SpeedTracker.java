package app.core;

import java.util.Timer;
import java.util.TimerTask;

/**
 * While a download runs, updates its speed once a second; on stop sets it to the run's own speed
 * and adds the bytes and time of the run to {@link DownloadSpeedStats}.
 */
class SpeedTracker {
  private static final long PERIOD_MS = 1000L;
  private static final Timer timer = new Timer("Download speed", true);

  private final FilterItem info;
  private final SegmentPlanner planner;
  private TimerTask task;
  private long startTime;
  private long startBytes;

  SpeedTracker(FilterItem info, SegmentPlanner planner) {
    this.info = info;
    this.planner = planner;
  }

  synchronized void start() {
    if (task != null) {
      return;
    }
    startTime = System.currentTimeMillis();
    startBytes = info.currentBytes;
    planner.reset();
    planner.sample(info.currentBytes, startTime);
    task = new TimerTask() {
      @Override
      public void run() {
        info.setSpeed(planner.sample(info.currentBytes, System.currentTimeMillis()));
      }
    };
    timer.schedule(task, PERIOD_MS, PERIOD_MS);
  }

  synchronized void stop() {
    if (task == null) {
      return;
    }
    task.cancel();
    task = null;
    long bytes = info.currentBytes - startBytes;
    long millis = System.currentTimeMillis() - startTime;
    info.setSpeed(bytes * 1000 / Math.max(1, millis));
    DownloadSpeedStats.getInstance().add(bytes, millis);
  }
}
