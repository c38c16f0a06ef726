package app.core;

import android.util.Pair;

import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

/**
 * Drops the response-time marks that got no response within a minute.
 */
class PendingCleanupTask extends TimerTask {
  private static final long MAX_AGE_MS = 60 * 1000L;

  @Override
  public void run() {
    long now = System.currentTimeMillis();
    synchronized (DownloadStatsReporter.pendingStarts) {
      Iterator<Map.Entry<String, Pair<Integer, Long>>> it =
          DownloadStatsReporter.pendingStarts.entrySet().iterator();
      while (it.hasNext()) {
        if (now - it.next().getValue().second > MAX_AGE_MS) {
          it.remove();
        }
      }
    }
  }
}
