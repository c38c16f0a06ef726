package com.brarofen.musicx.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.brarofen.musicx.Host;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.OksActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.AppSettings;
import app.core.LocalMediaScanner;
import app.core.ScenePlaylistRequest;
import standin.StandInServer;

/** The debug page and the lists it opens, reached by Settings' five taps. */
@RunWith(RobolectricTestRunner.class)
public class DebugFragmentTest {

  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
  }

  @After
  public void tearDown() {
    ScenePlaylistRequest.setGlobalActivity(null);
    server.stop();
  }

  static void settle() throws InterruptedException {
    for (int i = 0; i < 30; i++) {
      Thread.sleep(100);
      ShadowLooper.idleMainLooper();
    }
  }

  /** Launches the app on the play scene, then Settings, five taps on its title, the debug row. */
  static Activity openDebug(Intent intent) throws InterruptedException {
    Activity activity = Robolectric.buildActivity(OksActivity.class, intent).setup().get();
    settle();
    return openDebug(activity);
  }

  static Activity openDebug(Activity activity) {
    PlaySceneFragment.getTitleView((PlaySceneFragment) SettingFragmentTest.top(activity))
        .getSettingsButton().performClick();
    View setting = SettingFragmentTest.top(activity).getView();
    for (int i = 0; i < 5; i++) {
      setting.findViewById(R.id.setting_title).performClick();
    }
    setting.findViewById(R.id.debug_view).performClick();
    assertTrue(SettingFragmentTest.top(activity) instanceof DebugFragment);
    return activity;
  }

  private static String clipboard() {
    ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CLIPBOARD_SERVICE);
    return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
  }

  // The last scene request (copied), a forced movement state for the next request, the crash.
  @Test
  public void lastRequestIsShownAndAForcedStateGoesIntoTheNextRequest() throws Exception {
    Activity activity = openDebug((Intent) null);
    View view = SettingFragmentTest.top(activity).getView();
    view.findViewById(R.id.last_scene_req_view).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    String text = shadowOf(dialog).getMessage().toString();
    assertTrue(text, text.startsWith("request:\n") && text.contains("timestamp="));
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(text, clipboard());

    view.findViewById(R.id.force_move_states).performClick();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // RUNNING
    assertTrue(activity.isFinishing());
    Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertTrue(restart.getData().toString().startsWith("musicx://oakenshield/PLAY_SCENE?"));
    Activity again = openDebug(restart);
    View debug = SettingFragmentTest.top(again).getView();
    debug.findViewById(R.id.last_scene_req_view).performClick();
    text = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    assertTrue(text, text.contains("moveStatus=RUNNING"));

    try {
      debug.findViewById(R.id.force_crash).performClick();
      fail();
    } catch (RuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().contains(" murdered me at "));
    }
  }

  /** A device on Wi-Fi whose cache is on the mounted external storage, with room for songs. */
  private static void roomyDeviceOnWifi() {
    AppSettings.setUserExternalStorageForCache(true);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Host.freeStorage();
    Host.network(ConnectivityManager.TYPE_WIFI);
  }

  // Pre-download now, the pack list it fills and the like list, the download list.
  @Test
  public void preDownloadFillsThePackListAndTheDownloadList() throws Exception {
    AppSettings.DownloadSetting.setPreDownloadEnabled(true);
    roomyDeviceOnWifi();
    Activity activity = openDebug((Intent) null);
    View view = SettingFragmentTest.top(activity).getView();
    view.findViewById(R.id.fire_pre_download).performClick();
    SettingFragmentTest.waitFor(() -> OksApp.getSettingsManager().getSongIds().size() >= 4);

    view.findViewById(R.id.pack_list).performClick();
    final Fragment packs = SettingFragmentTest.top(activity);
    assertTrue(packs instanceof DebugSongListFragment);
    SettingFragmentTest.waitFor(() -> ((ListView) packs.getView()).getAdapter().getCount() == 4);
    assertEquals(4, ((ListView) packs.getView()).getAdapter().getCount());

    activity.onBackPressed();
    Thread like = new Thread(() -> LocalMediaScanner.like(3, null)); // as the like button stores it
    like.start();
    like.join();
    view.findViewById(R.id.like_list).performClick();
    final ListView likes = (ListView) SettingFragmentTest.top(activity).getView();
    SettingFragmentTest.waitFor(() -> likes.getAdapter().getCount() > 0);
    assertEquals(1, likes.getAdapter().getCount());
    assertEquals(3L, likes.getAdapter().getItemId(0));

    activity.onBackPressed();
    view.findViewById(R.id.download_list).performClick();
    final Fragment downloads = SettingFragmentTest.top(activity);
    assertTrue(downloads instanceof DebugDownloadFragment);
    SettingFragmentTest.waitFor(() -> ((ListView) downloads.getView()).getAdapter().getCount() == 4);
    ListView list = (ListView) downloads.getView();
    assertEquals(4, list.getAdapter().getCount());
    list.measure(0, 0);
    list.layout(0, 0, 480, 800);
    String row = ((android.widget.TextView) list.getChildAt(0)).getText().toString();
    assertTrue(row, row.contains("status="));
  }
}
