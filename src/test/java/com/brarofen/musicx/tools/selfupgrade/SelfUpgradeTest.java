package com.brarofen.musicx.tools.selfupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;

import com.brarofen.musicx.Host;
import com.brarofen.musicx.R;
import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.manager.navigation.NavigationParams;
import com.brarofen.musicx.ui.OksActivity;

import java.io.File;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.AppSettings;
import standin.StandInServer;

/** The daily check against the stand-in's upgrade entry (build 20 of version 1.1.0). */
@RunWith(RobolectricTestRunner.class)
public class SelfUpgradeTest {

  private StandInServer server;
  private Application app;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
    app = RuntimeEnvironment.getApplication();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void aNewerBuildIsNotifiedAndOfferedAndTheSameBuildReportsNone() {
    // The daily alarm's broadcast checks and posts the notice.
    SelfUpgradeUtils.scheduleDailyCheck(app);
    ShadowAlarmManager alarms =
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    PendingIntent operation = alarms.getNextScheduledAlarm().operation;
    Intent fired = shadowOf(operation).getSavedIntent();
    operation.cancel(); // a one-shot intent is used up when its alarm fires
    new SelfUpgradeReceiver().onReceive(app, fired);
    NotificationManager notifications =
        (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    for (int i = 0; i < 200 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
      ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
      sleep();
    }
    Notification notice = shadowOf(notifications).getAllNotifications().get(0);
    assertEquals("MusicX 1.1", shadowOf(notice).getContentTitle());
    assertEquals(20, AppSettings.FeatureSwitch.getLastUpgradableMusicxVersion());
    // The receiver armed the next day's check.
    assertNotNull(alarms.getNextScheduledAlarm());

    // The dialog offers the download.
    SelfUpdateResult result = SelfUpgradeUtils.fetchLatestVersion();
    assertTrue(result.hasUpdate());
    assertTrue(result.getPath().endsWith(".apk"));
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    SelfUpgradeUtils.showUpdateDialog(activity, result);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals("MusicX 1.1", shadowOf(dialog).getTitle().toString());

    // Installed build 20: nothing newer.
    PackageInfo info = shadowOf(app.getPackageManager())
        .getInternalMutablePackageInfo(app.getPackageName());
    info.versionCode = 20;
    assertFalse(SelfUpgradeUtils.fetchLatestVersion().hasUpdate());
  }

  // Settings' update row offers the build; "update now" downloads the APK, whose notice
  // gives way to the installer; the row opens the installer again for the finished file.
  @Test
  public void updateNowDownloadsTheApkThenOpensTheInstaller() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Host.freeStorage();
    Intent intent = NavigationManager.createIntent(app, NavigationManager.PageName.SETTING,
        NavigationParams.builder().setAddToBackStack(true).build());
    Activity activity = Robolectric.buildActivity(OksActivity.class, intent).setup().get();
    activity.getFragmentManager().executePendingTransactions();
    View update = activity.getFragmentManager().findFragmentById(android.R.id.content).getView()
        .findViewById(R.id.update_layout);
    update.performClick();
    AlertDialog dialog = null;
    for (int i = 0; i < 200 && dialog == null; i++) {
      ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
      dialog = ShadowAlertDialog.getLatestAlertDialog();
      sleep();
    }
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();

    NotificationManager notifications =
        (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    Intent install = null;
    for (int i = 0; i < 500 && install == null; i++) {
      ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
      install = shadowOf(app).getNextStartedActivity();
      sleep();
    }
    assertEquals("application/vnd.android.package-archive", install.getType());
    File apk = new File(install.getData().getPath());
    assertEquals(SelfUpgradeUtils.fetchLatestVersion().getApkSize(), apk.length());
    assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

    update.performClick();
    Intent again = null;
    for (int i = 0; i < 200 && again == null; i++) {
      ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
      again = shadowOf(app).getNextStartedActivity();
      sleep();
    }
    assertEquals(install.getData(), again.getData());
  }

  @Test
  public void aVersionWhoseLastPartIsNotANumberCountsAsNoBuild() {
    assertEquals(20, SelfUpgradeUtils.getVersionBuild("1.1.0.20"));
    assertEquals(0, SelfUpgradeUtils.getVersionBuild("1.1.0-beta"));
    assertEquals(0, SelfUpgradeUtils.getVersionBuild("1.1.beta"));
  }

  private static void sleep() {
    try {
      Thread.sleep(20);
    } catch (InterruptedException e) {
      throw new AssertionError(e);
    }
  }
}
