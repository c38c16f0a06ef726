package app.core;

/**
 * The offline pack's rules: songs played count towards offering it, the sync runs only while
 * pre-download is on, and the pack may take at most {@link #LIMIT_BYTES}.
 */
class PlayOverHandler {

  /** The most bytes the offline pack's songs may take. */
  static final long LIMIT_BYTES = 200L * 1024 * 1024;

  private PlayOverHandler() {
  }

  /** A song was played to its end. */
  static void onPlayOver() {
    AppSettings.DownloadSetting.incrementSongPlayedTimes();
  }

  static boolean isActive() {
    return AppSettings.DownloadSetting.isPreDownloadEnabled();
  }

  static boolean isOverLimit(long packBytes) {
    return packBytes >= LIMIT_BYTES;
  }
}
