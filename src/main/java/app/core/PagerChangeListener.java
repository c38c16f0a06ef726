package app.core;

import android.support.v4.view.ViewPager;

import com.brarofen.musicx.ui.view.WelcomeSceneViewPager;

/**
 * The welcome scene pager's own listener: forwards every event to the caller's listener, and once
 * a scroll settles outside the middle copy of the pages, jumps to the same page in the middle copy
 * so the pager can go on in either direction.
 */
public class PagerChangeListener implements ViewPager.OnPageChangeListener {
  final WelcomeSceneViewPager pager;

  public PagerChangeListener(WelcomeSceneViewPager pager) {
    this.pager = pager;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    ViewPager.OnPageChangeListener listener = WelcomeSceneViewPager.getUserPageListener(pager);
    if (listener != null) {
      listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  @Override
  public void onPageSelected(int position) {
    ViewPager.OnPageChangeListener listener = WelcomeSceneViewPager.getUserPageListener(pager);
    if (listener != null) {
      listener.onPageSelected(position);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    if (state == ViewPager.SCROLL_STATE_IDLE) {
      int count = WelcomeSceneViewPager.getPageCount();
      int position = pager.getCurrentItem();
      int middle = position % count + count;
      if (middle != position) {
        pager.setCurrentItem(middle, false);
      }
    }
    ViewPager.OnPageChangeListener listener = WelcomeSceneViewPager.getUserPageListener(pager);
    if (listener != null) {
      listener.onPageScrollStateChanged(state);
    }
  }
}
