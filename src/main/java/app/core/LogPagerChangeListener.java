package app.core;

import android.support.v4.view.ViewPager;

import com.brarofen.logv3.toolkit.LogViewPager;

/**
 * Passes page changes to the listener set on the pager, and re-checks card shows once a new page
 * is selected.
 */
public class LogPagerChangeListener implements ViewPager.OnPageChangeListener {
  final LogViewPager pager;

  public LogPagerChangeListener(LogViewPager pager) {
    this.pager = pager;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    ViewPager.OnPageChangeListener listener = LogViewPager.getPageChangeListener(pager);
    if (listener != null) {
      listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  @Override
  public void onPageSelected(int position) {
    ViewPager.OnPageChangeListener listener = LogViewPager.getPageChangeListener(pager);
    if (listener != null) {
      listener.onPageSelected(position);
    }
    pager.post(new LogPagerRunnable(pager));
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    ViewPager.OnPageChangeListener listener = LogViewPager.getPageChangeListener(pager);
    if (listener != null) {
      listener.onPageScrollStateChanged(state);
    }
  }
}
