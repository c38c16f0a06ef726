package com.brarofen.musicx.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The welcome scene pager runs on and on in one direction, so a page reached in the last
 * copy of the covers is shown again from the middle copy, and the caller's listener hears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WelcomeSceneViewPagerTest {

  @Test
  public void advancingPastTheMiddleCopyWrapsBackToIt() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    WelcomeSceneViewPager pager = new WelcomeSceneViewPager(activity);
    activity.setContentView(pager, new ViewGroup.LayoutParams(300, 200));
    shadowOf(Looper.getMainLooper()).idle();
    final List<Integer> selected = new ArrayList<Integer>();
    pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        selected.add(position);
      }
    });
    int count = WelcomeSceneViewPager.getPageCount();
    assertEquals(count, pager.getCurrentItem());

    // The auto-advance steps one page at a time; from the last page of the middle copy it goes
    // into the last copy and, once settled, lands on the same cover of the middle copy.
    pager.setCurrentItem(2 * count - 1, false);
    pager.setCurrentItem(2 * count, true);
    for (int i = 0; i < 50 && pager.getCurrentItem() != count; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
      pager.computeScroll();
    }

    assertEquals(count, pager.getCurrentItem());
    assertTrue(selected.contains(2 * count));
    assertEquals(Integer.valueOf(count), selected.get(selected.size() - 1));
  }
}
