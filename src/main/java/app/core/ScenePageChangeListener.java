package app.core;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brarofen.musicx.ui.view.WelcomeScenePage;
import com.brarofen.musicx.ui.view.WelcomeSceneViewPager;

/**
 * Cross-fades the scene icons of the welcome page as its pager scrolls: the icon of the page
 * leaving fades out while the icon of the page coming in fades in.
 */
public class ScenePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
  final WelcomeScenePage page;

  public ScenePageChangeListener(WelcomeScenePage page) {
    this.page = page;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    WelcomeSceneViewPager.PageDelegate[] delegates = WelcomeSceneViewPager.PageDelegate.values();
    int count = WelcomeSceneViewPager.getPageCount();
    int current = delegates[position % count].iconRes;
    int next = delegates[(position + 1) % count].iconRes;
    ViewGroup icons = WelcomeScenePage.getIconContainer(page);
    for (int i = 0; i < icons.getChildCount(); i++) {
      View icon = icons.getChildAt(i);
      Object tag = icon.getTag();
      if (tag instanceof Integer && (Integer) tag == current) {
        icon.setAlpha(1f - positionOffset);
      } else if (tag instanceof Integer && (Integer) tag == next) {
        icon.setAlpha(positionOffset);
      } else {
        icon.setAlpha(0f);
      }
    }
  }
}
