/*
 * A ViewPager whose paging can be switched off and which leaves drags to nested ViewPagers. At
 * construction it registers a LogPagerChangeListener on the superclass. The public
 * setOnPageChangeListener only stores the caller's listener, which the static
 * getPageChangeListener exposes. After the first layout it posts a LogPagerRunnable once.
 */
package com.brarofen.logv3.toolkit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.core.LogPagerChangeListener;
import app.core.LogPagerRunnable;

public class LogViewPager extends ViewPager {

  private boolean scrollEnabled = true;
  private boolean initialized = false;
  private OnPageChangeListener pageChangeListener;
  Context context;
  private int savedPosition;

  public LogViewPager(Context context) {
    super(context);
    init(context);
  }

  public LogViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    this.context = context;
    // wrap user PageChangeListener
    super.setOnPageChangeListener(new LogPagerChangeListener(this));
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // The flag is set before posting, so only the first layout pass posts the runnable and later
    // layouts skip it.
    if (!initialized) {
      scheduleInitialization();
    }
  }

  private void scheduleInitialization() {
    initialized = true;
    post(new LogPagerRunnable(this));
  }

  @Override
  public void setOnPageChangeListener(OnPageChangeListener listener) {
    pageChangeListener = listener;
  }

  public static OnPageChangeListener getPageChangeListener(LogViewPager pager) {
    return pager.pageChangeListener;
  }

  public void setScrollEnabled(boolean scrollEnabled) {
    this.scrollEnabled = scrollEnabled;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // disable scroll
    if (!scrollEnabled)
      return false;

    return super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning false leaves the touch unconsumed, so while scrolling is disabled the pager
    // neither pages nor claims the gesture.
    if (!scrollEnabled)
      return false;

    return super.onTouchEvent(event);
  }

  /**
   * Reporting a nested ViewPager as scrollable makes this pager leave the drag to the inner pager
   * instead of intercepting it.
   */
  @Override
  protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
    // Don't scroll for inner ViewPager.
    if (v != this && v instanceof ViewPager)
      return true;

    return super.canScroll(v, checkV, dx, x, y);
  }
}
