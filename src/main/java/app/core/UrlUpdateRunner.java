package app.core;

import com.brarofen.musicx.manager.download.DownloadInfo;

/**
 * run() does the whole UrlUpdateTask on the calling thread. owner is stored but never read by
 * run().
 */
class UrlUpdateRunner implements Runnable {
  final DownloadTaskHandler owner;
  final DownloadInfo info;
  UrlUpdateRunner(DownloadTaskHandler owner, DownloadInfo info) { this.owner = owner;this.info = info; }

  public void run() {
    new DownloadUrlSyncListener.UrlUpdateTask(info).run();
  }
}
