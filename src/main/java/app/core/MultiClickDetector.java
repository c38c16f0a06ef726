package app.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MultiClickDetector {

  public interface OnMultiClickListener {
    public void onMultiClick(View view);
  }

  View view;

  OnMultiClickListener listener;

  Handler handler;

  int clickCount;

  /**
   * Number of clicks needed to fire onMultiClick.
   */
  int requiredClicks = 5;


  public MultiClickDetector bind(View target, OnMultiClickListener listener) {
    this.view = target;
    this.listener = listener;

    // Rebinding resets the count and any pending reset message, so old clicks do not carry over.
    clickCount = 0;

    if (handler == null) {
      // The handler runs on the main looper, so resets are serialized with click events.
      handler = new ClickResetHandler(this, Looper.getMainLooper());
    }

    handler.removeMessages(0);

    target.setOnClickListener(new TimedClickListener(this));

    return this;
  }
}
