package app.core;

/**
 * Groups of the numeric download status codes (see the downloads table).
 */
public class DownloadStatusUtil {

  private DownloadStatusUtil() {
  }

  public static boolean isSuccess(int status) {
    return status >= 200 && status < 300 && status != 299;
  }

  /** Error codes: 400-499, 500-599 and the engine's own 1000+ codes. */
  public static boolean isFailed(int status) {
    return status >= 400;
  }

  /** Finished for good: succeeded or failed. */
  public static boolean isCompleted(int status) {
    return isSuccess(status) || isFailed(status);
  }

  public static boolean isIncomplete(int status) {
    return !isCompleted(status);
  }

  /** Paused waiting for Wi-Fi (or any allowed network). */
  public static boolean isNetworkBlocked(int status) {
    return status == 196;
  }

  public static boolean isSuccessStatus(int status) {
    return isSuccess(status);
  }

  public static boolean isFailedStatus(int status) {
    return isFailed(status);
  }
}
