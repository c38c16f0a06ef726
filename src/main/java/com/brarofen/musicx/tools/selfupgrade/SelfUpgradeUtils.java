/*
 * Self-upgrade helpers: they query the server for the newest build, schedule a once-a-day check
 * broadcast, and tell the user through a dialog or a notification. The receiver of that broadcast
 * starts checkUpgradeAsync and calls scheduleDailyCheck again. Notifications record the version
 * and time in FeatureSwitch, which isUpdateSkipped reads to hold back repeats for seven days.
 * Version strings are split at their last dot into a base shown to users and an integer build.
 */
package com.brarofen.musicx.tools.selfupgrade;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.brarofen.base.utils.SystemUtil;
import com.brarofen.base.utils.ThreadPool;
import com.brarofen.logv3.model.packages.LaunchSourcePackage;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.manager.navigation.NavigationMode;
import com.brarofen.musicx.manager.navigation.NavigationParams;

import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import app.core.ApkDownloadClickListener;
import app.core.AppSettings;
import app.core.AppSettings.FeatureSwitch;
import app.core.SelfUpgradeTask;
import app.core.UpgradeRequest;

public class SelfUpgradeUtils {

  public static enum ResultType {
    SUCCEED, TOP_VERSION, FAILED;
  }

  public static interface UpdateCallback {
    void onResult(SelfUpdateResult result, ResultType type);
  }

  public static SelfUpdateResult fetchLatestVersion() {
    String channel = AppSettings.getChannel();
    int versionCode = SystemUtil.getVersionCode(OksApp.getContext());

    UpgradeRequest request = new UpgradeRequest();
    request.getRequestBuilder().setVersionCode(versionCode).setChannel(channel);

    SelfUpdateResult result = null;
    try {
      result = OksApp.getDataCache().execute(request);
    } catch (ExecutionException e) {
      e.printStackTrace();
    }
    if (result != null) {
      FeatureSwitch.setLastUpgradableMusicxVersion(getVersionBuild(result.getVersion()));
    }
    return result;
  }

  public static void checkUpgradeAsync(UpdateCallback callback) {
    // Only submits the task to the thread pool; SelfUpgradeTask drives the callback.
    ThreadPool.execute(new SelfUpgradeTask(callback));
  }

  public static void scheduleDailyCheck(Context context) {
    Intent intent = new Intent("com.brarofen.musicx.action.CHECK_SELF_UPGRADE");
    intent.setPackage(context.getPackageName());
    // FLAG_NO_CREATE only looks up a matching pending broadcast, so an alarm already set is left
    // alone instead of being pushed back; a one-shot one is cancelled once it fires, letting the
    // next call set a fresh one.
    PendingIntent sender =
        PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
            PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT);
    if (sender == null) {
      sender =
          PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
              PendingIntent.FLAG_ONE_SHOT);
      // Base time is 15:00:00.000 tomorrow in local time; adding to DAY_OF_YEAR rolls into the
      // next month or year as needed.
      Calendar c = Calendar.getInstance();
      c.add(Calendar.DAY_OF_YEAR, 1);
      c.set(Calendar.HOUR_OF_DAY, 15);
      c.set(Calendar.MINUTE, 0);
      c.set(Calendar.SECOND, 0);
      c.set(Calendar.MILLISECOND, 0);
      AlarmManager am =
          (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

      // add a random delay of up to seven hours
      long fuzzTime = new Random().nextInt(25200000);

      // RTC_WAKEUP wakes the device; a call at 09:30 fires between 15:00 and just before 22:00 the
      // next day.
      am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() + fuzzTime, sender);
    }
  }

  public static void showUpdateDialog(final Context context, SelfUpdateResult result) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    String dialogTitle = result.getUpdateTitle();
    String dialogMessage =
        context.getString(R.string.self_update_new_version)
            + getVersionBase(result.getVersion()) + "\n" + result.getUpdateLog();
    // The negative button has no listener, so it only dismisses the dialog.
    AlertDialog dialog =
        builder
            .setTitle(dialogTitle)
            .setMessage(dialogMessage)
            .setPositiveButton(R.string.self_update_now, new ApkDownloadClickListener(context,
                result))
            .setNegativeButton(R.string.self_update_later, null).create();
    dialog.show();
  }

  public static void showUpdateNotification(Context context, SelfUpdateResult result) {
    // pass the update result to the settings page
    Bundle bundle = new Bundle();
    bundle.putSerializable("key_self_upgrade_result", result);
    // FLAG_UPDATE_CURRENT with request code 0 replaces the extras of any earlier pending intent,
    // so tapping opens the settings page with the newest result.
    PendingIntent contentIntent =
        PendingIntent.getActivity(
            context,
            0,
            NavigationManager.createIntent(
                context,
                NavigationManager.PageName.SETTING,
                NavigationParams.builder()
                    .setLaunchSource(LaunchSourcePackage.Source.NOTIFICATION_SELF_UPGRADE)
                    .setNavigationMode(NavigationMode.CLEAR_TOP).setArguments(bundle).build()),
            PendingIntent.FLAG_UPDATE_CURRENT);

    // send notification
    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
    builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(result.getUpdateTitle())
        .setContentText(result.getUpdateSubTitle()).setContentIntent(contentIntent)
        .setAutoCancel(true)
        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
            | Notification.DEFAULT_LIGHTS);
    try {
      // Using the version's hash as the id replaces an earlier notice for the same version and
      // lets different versions show side by side.
      notificationManager.notify(result.getVersion().hashCode(), builder.build());
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Recorded even when notify threw, so isUpdateSkipped then treats this version as already
    // shown.
    FeatureSwitch.setLastNotifyUpgradableTime(System.currentTimeMillis());
    FeatureSwitch.setLastNotifyUpgradableVersion(result.getVersion());
  }

  public static boolean isUpdateSkipped(String version) {
    // True only for the same version within 604,800,000 ms, seven days: one notified three days
    // ago is skipped, while one notified eight days ago or any other version is not.
    return TextUtils.equals(FeatureSwitch.getLastNotifyUpgradableVersion(), version)
        && System.currentTimeMillis() - FeatureSwitch.getLastNotifyUpgradableTime() < 604800000L;
  }

  public static String getVersionBase(String version) {
    if (TextUtils.isEmpty(version)) {
      return "";
    }
    int lastDot = version.lastIndexOf(".");
    if (lastDot < 0) {
      return "";
    }
    return version.substring(0, lastDot);
  }

  public static int getVersionBuild(String version) {
    if (TextUtils.isEmpty(version)) {
      return 0;
    }
    int lastDot = version.lastIndexOf(".");
    if (lastDot < 0 || lastDot == version.length() - 1) {
      return 0;
    }
    // A last part that is not a plain integer counts as no build.
    try {
      return Integer.parseInt(version.substring(lastDot + 1, version.length()));
    } catch (NumberFormatException e) {
      return 0;
    }
  }

}
