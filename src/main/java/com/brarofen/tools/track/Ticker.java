package com.brarofen.tools.track;

import android.os.SystemClock;

/**
 * A pausable clock: counts the time it runs, not the time it is paused.
 */
public class Ticker {

  private long elapsed;
  private long startedAt = -1;

  /** Starts, or resumes after a pause; no effect while running. */
  public synchronized void start() {
    if (startedAt < 0) {
      startedAt = SystemClock.elapsedRealtime();
    }
  }

  /** Stops counting; the time so far is kept for a later start. */
  public synchronized void pause() {
    if (startedAt >= 0) {
      elapsed += SystemClock.elapsedRealtime() - startedAt;
      startedAt = -1;
    }
  }

  public synchronized boolean isRunning() {
    return startedAt >= 0;
  }

  /** The running time in ms, without the paused spans. */
  public synchronized long getElapsed() {
    return startedAt < 0 ? elapsed : elapsed + SystemClock.elapsedRealtime() - startedAt;
  }
}
