package com.brarofen.musicx.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brarofen.musicx.R;
import com.brarofen.musicx.ui.OksActivity;
import com.brarofen.musicx.ui.view.WelcomeHeadsetPage;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.core.AppSettings;
import standin.StandInServer;

/** The welcome dialog of the first run, its two pages and the headset page's exit button. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeDialogFragmentTest {

  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private static WelcomeDialogFragment welcomeOf(Activity activity) throws Exception {
    DebugFragmentTest.settle();
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    activity.getFragmentManager().executePendingTransactions();
    for (Fragment fragment : activity.getFragmentManager().getFragments()) {
      if (fragment instanceof WelcomeDialogFragment && fragment.isAdded()) {
        return (WelcomeDialogFragment) fragment;
      }
    }
    return null;
  }

  @Test
  public void firstRunWelcomesUntilTheHeadsetPageExits() throws Exception {
    Activity activity = Robolectric.buildActivity(OksActivity.class).setup().get();
    WelcomeDialogFragment welcome = welcomeOf(activity);
    View view = welcome.getView();
    ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
    ViewGroup dots = (ViewGroup) view.findViewById(R.id.dot_indicator);
    assertEquals(2, dots.getChildCount());
    assertTrue(dots.getChildAt(0).isSelected());

    pager.setCurrentItem(1, false);
    ShadowLooper.idleMainLooper();
    assertTrue(dots.getChildAt(1).isSelected());
    WelcomeHeadsetPage headset = null;
    for (int i = 0; i < pager.getChildCount(); i++) {
      if (pager.getChildAt(i) instanceof WelcomeHeadsetPage) {
        headset = (WelcomeHeadsetPage) pager.getChildAt(i);
      }
    }
    // The page plugs the headset in when it becomes the selected page.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(activity.getResources().getDimension(R.dimen.welcome_headset_plug_distance),
        WelcomeHeadsetPage.getHeadsetImage(headset).getTranslationY(), 0.5f);
    headset.findViewById(R.id.exit_btn).performClick();
    ShadowLooper.idleMainLooper();
    assertFalse(welcome.isAdded());
    assertFalse(AppSettings.FeatureSwitch.isNeedShowWelcome());

    // Shown once: the next start goes straight to the scenes.
    assertNull(welcomeOf(Robolectric.buildActivity(OksActivity.class).setup().get()));
  }
}
