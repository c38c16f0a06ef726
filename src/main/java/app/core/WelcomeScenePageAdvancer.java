package app.core;

import com.brarofen.musicx.ui.view.WelcomeScenePage;
import com.brarofen.musicx.ui.view.WelcomeSceneViewPager;

/**
 * Moves the welcome scene pager on by one page, then schedules the next move.
 */
public class WelcomeScenePageAdvancer implements Runnable {
  final WelcomeScenePage page;

  public WelcomeScenePageAdvancer(WelcomeScenePage page) {
    this.page = page;
  }

  @Override
  public void run() {
    WelcomeSceneViewPager viewPager = WelcomeScenePage.getViewPager(page);
    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    WelcomeScenePage.scheduleAdvanceOf(page);
  }
}
