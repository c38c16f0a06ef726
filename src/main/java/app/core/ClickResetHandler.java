package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0 ends a run of clicks: the detector's count starts again from zero.
 */
class ClickResetHandler extends Handler {

  final MultiClickDetector detector;

  ClickResetHandler(MultiClickDetector detector, Looper looper) {
    super(looper);
    this.detector = detector;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 0) {
      detector.clickCount = 0;
    }
  }
}
