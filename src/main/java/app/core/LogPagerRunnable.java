/*
 * Runnable that asks LogManager to check exposure for the context of the LogViewPager it holds.
 */
package app.core;

import com.brarofen.logv3.toolkit.LogViewPager;

public class LogPagerRunnable implements Runnable {
  final LogViewPager pager;

  public LogPagerRunnable(LogViewPager pager) {
    this.pager = pager;
  }

  @Override
  public void run() {
    LogManager.getInstance().checkExposure(pager.getContext());
  }
}
