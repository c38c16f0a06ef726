package app.core;

import android.os.Environment;
import android.os.StatFs;

import com.brarofen.musicx.manager.download.DownloadInfo;

import java.util.Arrays;
import java.util.List;

/**
 * The app-side view of download states: the status codes behind each {@link DownloadInfo.Status}
 * and the free-space check before a download.
 */
public class DownloadStatusUtils {

  private DownloadStatusUtils() {
  }

  /** True when the storage downloads go to has more than size bytes free. */
  public static boolean hasEnoughSpace(long size) {
    String dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
        ? Environment.getExternalStorageDirectory().getPath()
        : Environment.getDataDirectory().getPath();
    try {
      StatFs stat = new StatFs(dir);
      return stat.getAvailableBytes() > Math.max(0, size);
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  /** The codes that map to the status (the inverse of DownloadInfoWrapper's mapping). */
  public static List<Integer> getStatusCodes(DownloadInfo.Status status) {
    switch (status) {
      case CREATED:
        return Arrays.asList(189);
      case PENDING:
        return Arrays.asList(191);
      case DOWNLOADING:
        return Arrays.asList(192);
      case PAUSED:
        return Arrays.asList(193, 196, 197);
      case SUCCESS:
        return Arrays.asList(200);
      case CANCELED:
        return Arrays.asList(299);
      case DELETED:
        return Arrays.asList(300);
      default:
        return null;
    }
  }

  /** Not yet finished: created, pending, downloading or paused. */
  public static boolean isActiveStatus(DownloadInfo.Status status) {
    return status == DownloadInfo.Status.CREATED || status == DownloadInfo.Status.PENDING
        || status == DownloadInfo.Status.DOWNLOADING || status == DownloadInfo.Status.PAUSED;
  }
}
