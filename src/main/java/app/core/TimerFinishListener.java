package app.core;

/**
 * Told when a timer has run out.
 */
public interface TimerFinishListener {
  void onFinished();
}
