package com.brarofen.musicx.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.manager.navigation.NavigationParams;
import com.brarofen.musicx.ui.OksActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppSettings;
import standin.StandInServer;

/** The settings page and the pages it opens, from a launch of the app on the page. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  static Activity open(NavigationManager.PageName page) {
    Intent intent = NavigationManager.createIntent(RuntimeEnvironment.getApplication(), page,
        NavigationParams.builder().setAddToBackStack(true).build());
    return Robolectric.buildActivity(OksActivity.class, intent).setup().get();
  }

  static Fragment top(Activity activity) {
    activity.getFragmentManager().executePendingTransactions();
    shadowOf(Looper.getMainLooper()).idle();
    return activity.getFragmentManager().findFragmentById(android.R.id.content);
  }

  static long waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
    long start = System.currentTimeMillis();
    while (!done.call() && System.currentTimeMillis() - start < 10000) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    return System.currentTimeMillis() - start;
  }

  @Test
  public void offlineRowStoresTheFlagAndExplainsOnce() {
    Activity activity = open(NavigationManager.PageName.SETTING);
    View view = top(activity).getView();
    view.findViewById(R.id.offline_layout).performClick();
    assertTrue(AppSettings.DownloadSetting.isPreDownloadEnabled());
    assertTrue(AppSettings.DownloadSetting.isPreDownloadInfoShowed());
    assertTrue(showsExplanation(activity));
    view.findViewById(R.id.offline_layout).performClick();
    assertFalse(AppSettings.DownloadSetting.isPreDownloadEnabled());
  }

  private static boolean showsExplanation(Activity activity) {
    activity.getFragmentManager().executePendingTransactions();
    for (Fragment fragment : activity.getFragmentManager().getFragments()) {
      if (fragment instanceof OksDialogFragment) {
        return true;
      }
    }
    return false;
  }

  // Five taps show the debug row, which opens the Debug page.
  @Test
  public void fiveTapsShowTheDebugRowThatOpensDebug() {
    Activity activity = open(NavigationManager.PageName.SETTING);
    View view = top(activity).getView();
    View debug = view.findViewById(R.id.debug_view);
    assertEquals(View.GONE, debug.getVisibility());
    for (int i = 0; i < 5; i++) {
      view.findViewById(R.id.setting_title).performClick();
    }
    assertEquals(View.VISIBLE, debug.getVisibility());
    debug.performClick();
    assertTrue(top(activity) instanceof DebugFragment);
  }

  @Test
  public void fifteenMinutesRunTheSleepTimer() {
    Activity activity = open(NavigationManager.PageName.SHUTDOWN_TIMER);
    android.widget.ListView list = (android.widget.ListView) top(activity).getView()
        .findViewById(R.id.shutdown_timer_listView);
    list.measure(0, 0);
    list.layout(0, 0, 480, 800);
    list.getChildAt(1).performClick();
    assertEquals(1, AppSettings.ShutdownTimerPrefs.getShutdownTimerPosition());
    assertTrue(OksApp.getSleepTimer().isTimerActive());
    shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
    long left = OksApp.getSleepTimer().getRemainingTime();
    assertTrue("remaining " + left, left > 800 && left <= 840);
    list.getChildAt(0).performClick();
    assertFalse(OksApp.getSleepTimer().isTimerActive());
  }

  @Test
  public void feedbackNeedsTextThenReachesTheTicketApi() throws Exception {
    Activity activity = open(NavigationManager.PageName.FEEDBACK);
    View view = top(activity).getView();
    View send = view.findViewById(R.id.send_btn);
    ((EditText) view.findViewById(R.id.content_edit)).setText("   ");
    assertFalse(send.isEnabled());
    ((EditText) view.findViewById(R.id.content_edit)).setText("It skips");
    assertTrue(send.isEnabled());
    view.findViewById(R.id.bug_report_layout).performClick();
    send.performClick();
    waitFor(() -> !server.tickets().isEmpty());
    assertEquals("FROM_MUSICX bug_report", server.tickets().get(0)
        .getAsJsonObject("request").get("subject").getAsString());
  }
}
