package app.core;

import com.brarofen.musicx.app.OksApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sleep timer: counts down and then ends the app, after the song that is playing when the
 * time is up.
 */
public class AppLogger {

  /**
   * Told the remaining seconds on each tick of the timer, and 0 when it is over.
   */
  public interface ShutdownTickListener {
    void onTick(long remainingSeconds);
  }

  long remainingSeconds;
  final WalkmanManager.WalkmanListener playerListener = new PlayerStateListener(this);
  private SleepTimer timer;
  private final List<ShutdownTickListener> tickListeners =
      new CopyOnWriteArrayList<ShutdownTickListener>();

  /**
   * Starts the timer anew; the app ends after millis.
   */
  public synchronized void scheduleShutdown(long millis) {
    cancelShutdown();
    remainingSeconds = Math.round(millis / 1000.0D);
    timer = new SleepTimer(this, millis, 1000L);
    timer.start();
  }

  public synchronized void cancelShutdown() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    remainingSeconds = 0L;
    OksApp.getWalkmanManager().removeListener(playerListener);
  }

  public synchronized boolean isTimerActive() {
    return timer != null;
  }

  public boolean isActive() {
    return isTimerActive();
  }

  /**
   * The remaining time in seconds.
   */
  public long getRemainingTime() {
    return remainingSeconds;
  }

  public void addTickListener(ShutdownTickListener listener) {
    if (listener != null && !tickListeners.contains(listener)) {
      tickListeners.add(listener);
    }
  }

  public void removeTickListener(ShutdownTickListener listener) {
    tickListeners.remove(listener);
  }

  void notifyTick() {
    for (ShutdownTickListener listener : tickListeners) {
      listener.onTick(remainingSeconds);
    }
  }

  synchronized void onTimerFinished() {
    timer = null;
    notifyTick();
  }
}
