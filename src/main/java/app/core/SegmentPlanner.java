package app.core;

/**
 * Keeps the last progress sample of a download, from which its current speed is worked out.
 */
class SegmentPlanner {
  private long lastBytes = -1;
  private long lastTime;

  /** Returns the bytes per second since the last sample (0 for the first one). */
  synchronized long sample(long bytes, long nowMillis) {
    long speed = 0;
    if (lastBytes >= 0 && nowMillis > lastTime) {
      speed = Math.max(0, (bytes - lastBytes) * 1000 / (nowMillis - lastTime));
    }
    lastBytes = bytes;
    lastTime = nowMillis;
    return speed;
  }

  synchronized void reset() {
    lastBytes = -1;
  }
}
