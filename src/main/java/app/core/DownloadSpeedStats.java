package app.core;

/**
 * The bytes and time of all download runs of this process, for the speed log.
 */
class DownloadSpeedStats {
  private static final DownloadSpeedStats INSTANCE = new DownloadSpeedStats();

  private long totalLength;
  private long totalDuration;

  static DownloadSpeedStats getInstance() {
    return INSTANCE;
  }

  synchronized void add(long length, long durationMillis) {
    if (length > 0 && durationMillis > 0) {
      totalLength += length;
      totalDuration += durationMillis;
    }
  }

  synchronized Summary getSummary() {
    Summary summary = new Summary();
    summary.totalLength = totalLength;
    summary.totalDuration = totalDuration;
    summary.totalSpeed = totalDuration > 0 ? totalLength * 1000 / totalDuration : 0;
    return summary;
  }

  static class Summary {
    long totalLength;
    long totalDuration;
    /** Bytes per second. */
    long totalSpeed;
  }
}
