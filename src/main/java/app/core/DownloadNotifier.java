/*
 * Turns download state changes for app downloads into system notifications. onDownloadUpdated
 * sends terminal statuses to handleTerminal and showCompletion, and everything else to
 * showProgress, which either cancels the notification or builds a NotificationState and posts it.
 * The download id, cast to int, serves as the notification id, the PendingIntent request code and
 * the key into notifyTimes, so each download keeps a single notification slot. notifyTimes keeps
 * the time a download's progress notification was first built, so later updates reuse that
 * timestamp.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import com.brarofen.download.rpc.DownloadConstants;
import com.brarofen.logv3.model.packages.LaunchSourcePackage;
import com.brarofen.musicx.R;
import com.brarofen.musicx.manager.download.DownloadInfo;
import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.manager.navigation.NavigationMode;
import com.brarofen.musicx.manager.navigation.NavigationParams;

public class DownloadNotifier
{
  private final Context context;
  private final NotificationManager notificationManager;
  /**
   * Maps notification id to the wall-clock millis of the first progress build; entries are only
   * added, never replaced or removed.
   */
  private final SparseArray<Long> notifyTimes;

  protected DownloadNotifier(Context context)
  {
    this.context = context;
    this.notificationManager = ((NotificationManager)context.getSystemService("notification"));
    this.notifyTimes = new SparseArray();
  }

  public void onDownloadUpdated(DownloadInfo downloadInfo)
  {
    // Only APP downloads reach the notification paths; a null info is ignored.
    if ((downloadInfo == null) || (downloadInfo.getResourceType() != DownloadConstants.ResourceType.APP)) {
      return;
    }
    if ((downloadInfo.getStatus() == DownloadInfo.Status.CANCELED) || (downloadInfo.getStatus() == DownloadInfo.Status.DELETED) || (downloadInfo.getStatus() == DownloadInfo.Status.FAILED) || (downloadInfo.getStatus() == DownloadInfo.Status.SUCCESS))
    {
      handleTerminal(downloadInfo);
    }
    else {
      long proc = downloadInfo.getDownloadedBytes();
      long length = downloadInfo.getTotalBytes();
      // Percentage of bytes done, e.g. 50 of 200 gives 25. When the total is unknown (0 or less)
      // the divisor becomes downloaded+1, so 99 bytes gives 9900/100 = 99, 0 bytes gives 0/1 = 0,
      // and nothing is divided by zero.
      int newProgress = (int)(proc * 100L / (length > 0L ? length : proc + 1L));

      showProgress(downloadInfo, newProgress);
    }
  }

  private void showProgress(DownloadInfo downloadInfo, int progress)
  {
    // Drops the notification for non-resumable downloads, for CREATED and terminal statuses, right
    // after CREATED moved to PENDING, and for a PENDING to PAUSED move with zero bytes that was
    // not a network pause; all other states get a progress notification.
    if ((!isResumable(downloadInfo)) || (downloadInfo.getStatus() == DownloadInfo.Status.CREATED) || (downloadInfo.getStatus() == DownloadInfo.Status.CANCELED) || (downloadInfo.getStatus() == DownloadInfo.Status.DELETED) || (downloadInfo.getStatus() == DownloadInfo.Status.FAILED) || (downloadInfo.getStatus() == DownloadInfo.Status.SUCCESS) || ((downloadInfo.getPreviousStatus() == DownloadInfo.Status.CREATED) && (downloadInfo.getStatus() == DownloadInfo.Status.PENDING)) || ((downloadInfo.getPreviousStatus() == DownloadInfo.Status.PENDING) && (downloadInfo.getStatus() == DownloadInfo.Status.PAUSED) && (downloadInfo.getDownloadedBytes() == 0L) && (downloadInfo.getSubStatus() != DownloadInfo.SubStatus.PAUSED_BY_NETWORK)))
    {
      cancelNotification(downloadInfo.getId());
    }
    else
      postNotification(buildProgressNotification(downloadInfo, progress));
  }

  private void handleTerminal(DownloadInfo downloadInfo)
  {
    // Non-resumable downloads get no completion notification, and their existing notification is
    // left as is.
    if ((!isTerminal(downloadInfo)) || (!isResumable(downloadInfo))) {
      return;
    }
    showCompletion(downloadInfo);
  }

  private NotificationState buildProgressNotification(DownloadInfo downloadInfo, int progress) {
    long id = downloadInfo.getId();
    String title = downloadInfo.getTitle();

    if (TextUtils.isEmpty(title))
    {
      title = this.context.getString(R.string.download_download_unknown_title);
    }

    NotificationState notificationState = new NotificationState();
    // Long ids are narrowed to int here, and the same narrowing is used by cancelNotification and
    // showNotification, so they all address the same slot.
    notificationState.notificationId = ((int)id);
    notificationState.update(title, progress);
    // Recorded once per id, so the "when" shown on later updates stays at the first post time.
    if (this.notifyTimes.get(notificationState.notificationId) == null) {
      this.notifyTimes.put(notificationState.notificationId, Long.valueOf(System.currentTimeMillis()));
    }
    // Sub text is picked in priority order; a null sub text makes postNotification draw a progress
    // bar, a non-null one replaces the bar with that text. States that match no branch, such as a
    // plain pause, keep null and show the bar.
    if (isDownloading(downloadInfo))
    {
      notificationState.subText = null;
    }
    else if (downloadInfo.getSubStatus() == DownloadInfo.SubStatus.PAUSED_BY_NETWORK)
    {
      notificationState.subText = this.context.getString(R.string.download_notification_need_wifi_for_size);
    }
    else if ((downloadInfo.getSubStatus() == DownloadInfo.SubStatus.PAUSED_BY_APP) || (downloadInfo.getSubStatus() == DownloadInfo.SubStatus.PAUSED_BY_MEDIA))
    {
      notificationState.subText = this.context.getString(R.string.download_notification_paused);
    }
    else if (downloadInfo.getStatus() == DownloadInfo.Status.PENDING) {
      notificationState.subText = this.context.getString(R.string.download_notification_download_pending);
    }
    return notificationState;
  }

  private void postNotification(NotificationState notificationState)
  {
    NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this.context);

    // A set sub text means the download is not actively moving, which decides both the ongoing
    // flag and bar versus text below.
    boolean isSubText = notificationState.subText != null;
    boolean indeterminate = false;
    // Only the first title stored through update is shown.
    StringBuilder title = new StringBuilder(notificationState.titleLines[0]);

    if (!TextUtils.isEmpty(notificationState.contentText)) {
      indeterminate = true;
      notifyBuilder.setContentText(notificationState.contentText);
    }
    notifyBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
    // Only notifications showing a progress bar are marked ongoing; notifications that show sub
    // text are not.
    if (!isSubText)
    {
      notifyBuilder.setOngoing(true);
    }
    notifyBuilder.setContentTitle(title);

    if (isSubText) {
      notifyBuilder.setContentText(notificationState.subText);
    } else {
      // The bar is out of 100, matching the percentage from onDownloadUpdated; the percent label
      // is added only when content text is set.
      notifyBuilder.setProgress(100, notificationState.progress, false);
      if (indeterminate) {
        notifyBuilder.setContentInfo(formatPercent(this.context, notificationState.progress));
      }
    }
    if (this.notifyTimes.get(notificationState.notificationId) != null) {
      notifyBuilder.setWhen(this.notifyTimes.get(notificationState.notificationId).longValue());
    }
    Intent intent = buildSettingsIntent(this.context);
    // Using the notification id as request code keeps each download's PendingIntent distinct
    // instead of one being reused for all.
    PendingIntent p = PendingIntent.getActivity(this.context, notificationState.notificationId, intent, 0);

    notifyBuilder.setContentIntent(p);

    showNotification(notificationState.notificationId, notifyBuilder.build());
  }

  private static Intent buildSettingsIntent(Context context) {
    return NavigationManager.createIntent(context, NavigationManager.PageName.SETTING, NavigationParams.builder().setNavigationMode(NavigationMode.CLEAR_TOP).setLaunchSource(LaunchSourcePackage.Source.NOTIFICATION_DOWNLOAD).build());
  }

  private String formatPercent(Context context, int percent)
  {
    return context.getString(R.string.download_percent, new Object[] { Integer.valueOf(percent) });
  }

  private void showCompletion(DownloadInfo downloadInfo) {
    String title = downloadInfo.getTitle();
    long id = downloadInfo.getId();
    long when = downloadInfo.getLastModifiedTime();
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
    builder.setSmallIcon(android.R.drawable.stat_sys_download_done);

    String text = null;
    Intent intent = null;

    if ((title == null) || (title.length() == 0)) {
      title = this.context.getString(R.string.download_download_unknown_title);
    }

    // Cancelled or deleted downloads just lose their notification; nothing else is shown.
    if ((downloadInfo.getStatus() == DownloadInfo.Status.CANCELED) || (downloadInfo.getStatus() == DownloadInfo.Status.DELETED))
    {
      cancelNotification(id);
      return;
    }
    if (downloadInfo.getStatus() == DownloadInfo.Status.FAILED) {
      text = this.context.getString(R.string.download_notification_failed);
      intent = buildSettingsIntent(this.context);
    }
    else if (downloadInfo.getResourceType() == DownloadConstants.ResourceType.APP) {
      text = this.context.getString(R.string.download_notification_app_download_complete);

      // When an open intent can be built for the finished file, it is launched right away and the
      // notification removed instead of posting a completion notice; otherwise the settings page
      // is the tap target.
      intent = FileIntentUtils.createOpenIntent(downloadInfo.getFilePath(), DownloadConstants.ResourceType.APP);
      if (intent != null) {
        cancelNotification(id);
        // This is the new-task flag, needed because the activity is started from a plain Context
        // rather than an Activity.
        intent.addFlags(268435456);
        try {
          this.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
          e.printStackTrace();
        }
        return;
      }
      intent = buildSettingsIntent(this.context);
    } else {
      text = this.context.getString(R.string.download_notification_resource_download_complete);

      intent = buildSettingsIntent(this.context);
    }

    builder.setWhen(when);
    builder.setContentTitle(title);
    builder.setContentText(text);
    builder.setContentIntent(PendingIntent.getActivity(this.context, (int)id, intent, 0));
    // Completion notices disappear once tapped, unlike the ongoing progress ones.
    builder.setAutoCancel(true);
    showNotification(id, builder.build());
  }

  private boolean isDownloading(DownloadInfo downloadInfo) {
    return downloadInfo.getStatus() == DownloadInfo.Status.DOWNLOADING;
  }

  private boolean isResumable(DownloadInfo downloadInfo) {
    return downloadInfo.isResumable();
  }

  private boolean isTerminal(DownloadInfo downloadInfo) {
    return (downloadInfo.getStatus() == DownloadInfo.Status.CANCELED) || (downloadInfo.getStatus() == DownloadInfo.Status.DELETED) || (downloadInfo.getStatus() == DownloadInfo.Status.FAILED) || (downloadInfo.getStatus() == DownloadInfo.Status.SUCCESS);
  }

  private void showNotification(long id, Notification notification)
  {
    // Any exception from posting is printed and swallowed, so a failed post never reaches the
    // caller.
    try
    {
      this.notificationManager.notify((int)id, notification);
    }
    catch (NullPointerException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void cancelNotification(long id) {
    this.notificationManager.cancel((int)id);
  }

  /**
   * Mutable holder for one progress notification's fields, filled by buildProgressNotification and
   * read by postNotification.
   */
  static class NotificationState
  {
    int notificationId;
    int progress = 0;
    int lineCount = 0;
    String contentText;
    String[] titleLines = new String[2];
    String subText = null;

    private NotificationState() {
    }

    /**
     * Progress is always overwritten; titles fill only the first two slots while lineCount keeps
     * counting past 2.
     */
    void update(String title, int progress) { this.progress = progress;
      if (this.lineCount < 2)
        this.titleLines[this.lineCount] = title;
      this.lineCount += 1;
    }
  }
}
