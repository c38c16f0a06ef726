/*
 * Shows the time left on the app's sleep timer. On inflate it fills in the remaining time if the
 * timer is active. While attached it is registered as a tick listener on the timer and removed
 * again on detach, with the same listener reused across attach cycles.
 */
package com.brarofen.musicx.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brarofen.musicx.app.OksApp;

import app.core.AppLogger;
import app.core.ShutdownTimerCallback;
import app.core.TimeUtils;

/**
 * 定时关闭计时TextView
 */
public class ShutdownTimerTextView extends TextView {

  private AppLogger.ShutdownTickListener timerListener;

  public ShutdownTimerTextView(Context context) {
    super(context);
  }

  public ShutdownTimerTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ShutdownTimerTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Without an active timer, the text from the layout is left as it is.
    if (OksApp.getSleepTimer().isActive()) {
      setText(TimeUtils.formatDuration(OksApp.getSleepTimer().getRemainingTime()));
    }
  }

  @Override
  protected void onAttachedToWindow() {
    if (timerListener == null) {
      timerListener = new ShutdownTimerCallback(this);
    }
    OksApp.getSleepTimer().addTickListener(timerListener);
    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
    OksApp.getSleepTimer().removeTickListener(timerListener);
    super.onDetachedFromWindow();
  }

}
