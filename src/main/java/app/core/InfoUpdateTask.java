package app.core;

import com.brarofen.musicx.manager.download.DownloadInfo;

/**
 * Passes a changed download to the notifier, off the main thread.
 */
class InfoUpdateTask implements Runnable {
  final DownloadManager manager;
  final DownloadInfo info;

  InfoUpdateTask(DownloadManager manager, DownloadInfo info) {
    this.manager = manager;
    this.info = info;
  }

  @Override
  public void run() {
    manager.statistics.onDownloadUpdated(info);
  }
}
