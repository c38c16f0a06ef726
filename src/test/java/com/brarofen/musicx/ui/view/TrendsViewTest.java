package com.brarofen.musicx.ui.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrendsViewTest {

  /** New trends on a line already on screen ask for a redraw, so the old line does not stay. */
  @Test
  public void newTrendsRedrawTheShownLine() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    TrendsView view = new TrendsView(activity);
    activity.setContentView(view);
    view.setTrends(Arrays.asList(3, 5, 4, 6));
    ShadowLooper.idleMainLooper();
    shadowOf(view).clearWasInvalidated();
    view.setTrends(Arrays.asList(6, 2, 1));
    assertTrue(shadowOf(view).wasInvalidated());
  }
}
