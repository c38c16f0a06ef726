package com.brarofen.tools.track;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Measures durations per key and phase: start, pause, (re)start and stop; stop hands the time run,
 * without the paused spans, to onTracked.
 */
public class DurationTracker {

  public enum Action {
    APPLICATION_INIT, ACTIVITY_SHOW
  }

  public enum Phase {
    TOTAL
  }

  /** One tracked run: an id (may be null) and what is measured. */
  public static final class TrackKey {
    public final String id;
    public final Action action;

    private TrackKey(String id, Action action) {
      this.id = id;
      this.action = action;
    }

    public static TrackKey create(String id, Action action) {
      return new TrackKey(id, action);
    }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof TrackKey)) {
        return false;
      }
      TrackKey other = (TrackKey) o;
      return action == other.action && (id == null ? other.id == null : id.equals(other.id));
    }

    @Override
    public int hashCode() {
      return (id == null ? 0 : id.hashCode()) * 31 + (action == null ? 0 : action.hashCode());
    }

    @Override
    public String toString() {
      return action + ":" + id;
    }
  }

  private final Map<TrackKey, Map<Phase, Ticker>> tickers = new HashMap<TrackKey, Map<Phase, Ticker>>();

  /** Starts the phase of the key, or resumes it after pause. */
  public synchronized void start(TrackKey key, Phase phase) {
    Map<Phase, Ticker> phases = tickers.get(key);
    if (phases == null) {
      phases = new EnumMap<Phase, Ticker>(Phase.class);
      tickers.put(key, phases);
    }
    Ticker ticker = phases.get(phase);
    if (ticker == null) {
      ticker = new Ticker();
      phases.put(phase, ticker);
    }
    ticker.start();
  }

  /** Pauses every running phase of the key. */
  public synchronized void pause(TrackKey key) {
    Map<Phase, Ticker> phases = tickers.get(key);
    if (phases != null) {
      for (Ticker ticker : phases.values()) {
        ticker.pause();
      }
    }
  }

  /**
   * Ends the phase of the key and reports its duration in ms; returns it, or -1 when the phase was
   * never started.
   */
  public long stop(TrackKey key, Phase phase) {
    long duration;
    synchronized (this) {
      Map<Phase, Ticker> phases = tickers.get(key);
      Ticker ticker = phases == null ? null : phases.remove(phase);
      if (ticker == null) {
        return -1;
      }
      if (phases.isEmpty()) {
        tickers.remove(key);
      }
      duration = ticker.getElapsed();
    }
    onTracked(key, phase, duration);
    return duration;
  }

  /** Called by stop with the measured duration; subclasses report it. */
  protected void onTracked(TrackKey key, Phase phase, long durationMs) {
  }
}
