package com.brarofen.musicx.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.ui.fragment.PlaySceneFragment;
import com.brarofen.musicx.ui.fragment.SettingFragment;
import standin.StandInServer;

/** The start: launch, deep links and back, exit, the web-download process. */
@RunWith(RobolectricTestRunner.class)
public class OksActivityTest {

  private StandInServer server;

  @Before
  public void startServer() throws Exception {
    server = StandInServer.start(0);
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private static Fragment top(OksActivity activity) {
    activity.getFragmentManager().executePendingTransactions();
    return activity.getFragmentManager().findFragmentById(android.R.id.content);
  }

  @Test
  public void launchBuildsTheMainModuleAndOpensThePlayScene() {
    assertTrue(RuntimeEnvironment.getApplication() instanceof OksApp);
    assertNotNull(OksApp.getSampler());
    OksActivity activity = Robolectric.buildActivity(OksActivity.class).setup().get();
    assertTrue(top(activity) instanceof PlaySceneFragment);
  }

  @Test
  public void deepLinkOpensItsPageAndBackReturns() {
    Intent intent = new Intent(Intent.ACTION_VIEW,
        Uri.parse("musicx://oakenshield/setting?add2BackStack=true"));
    OksActivity activity = Robolectric.buildActivity(OksActivity.class, intent).setup().get();
    assertTrue(top(activity) instanceof SettingFragment);
    assertNull(activity.getIntent().getData());
    activity.onBackPressed();
    assertFalse(top(activity) instanceof SettingFragment);
  }

  @Test
  public void exitBroadcastFinishesTheActivity() {
    ActivityController<OksActivity> controller = Robolectric.buildActivity(OksActivity.class).setup();
    OksApp.sendExitNotificationBroadcast();
    ShadowLooper.idleMainLooper();
    assertTrue(controller.get().isFinishing());
  }

  @Test
  public void webDownloadProcessBuildsItsOwnModule() {
    Context app = RuntimeEnvironment.getApplication();
    ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
        "com.brarofen.framework.webdownload.musicx", android.os.Process.myPid(), null);
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
        .setProcesses(Collections.singletonList(info));
    RuntimeEnvironment.getApplication().onCreate();
    assertNull(OksApp.getSampler());
    assertNull(OksApp.getDownloadManager());
  }
}
