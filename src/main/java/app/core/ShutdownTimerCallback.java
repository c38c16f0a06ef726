package app.core;

import com.brarofen.musicx.ui.view.ShutdownTimerTextView;

/**
 * Shows the sleep timer's remaining time on its text view at every tick.
 */
public class ShutdownTimerCallback implements AppLogger.ShutdownTickListener {
  final ShutdownTimerTextView view;

  public ShutdownTimerCallback(ShutdownTimerTextView view) {
    this.view = view;
  }

  @Override
  public void onTick(long remainingSeconds) {
    view.setText(TimeUtils.formatDuration(remainingSeconds));
  }
}
