package app.core;

import android.view.View;

/**
 * Counts clicks that follow each other within RESET_DELAY ms; the required count fires the
 * detector's listener and starts a new run.
 */
class TimedClickListener implements View.OnClickListener {

  private static final long RESET_DELAY = 800L;

  final MultiClickDetector detector;

  TimedClickListener(MultiClickDetector detector) {
    this.detector = detector;
  }

  @Override
  public void onClick(View v) {
    detector.handler.removeMessages(0);
    detector.clickCount++;
    if (detector.clickCount >= detector.requiredClicks) {
      detector.clickCount = 0;
      if (detector.listener != null) {
        detector.listener.onMultiClick(v);
      }
    } else {
      detector.handler.sendEmptyMessageDelayed(0, RESET_DELAY);
    }
  }
}
