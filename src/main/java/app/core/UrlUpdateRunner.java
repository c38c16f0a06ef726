/*
 * Runnable that builds a DownloadUrlSyncListener.UrlUpdateTask for the stored DownloadInfo and
 * runs it on the calling thread; run reads only info.
 */
package app.core;

import com.brarofen.musicx.manager.download.DownloadInfo;

class UrlUpdateRunner implements Runnable {
  final DownloadChangeHandler owner;
  final DownloadInfo info;
  UrlUpdateRunner(DownloadChangeHandler owner, DownloadInfo info) { this.owner = owner;this.info = info; }

  public void run() {
    new DownloadUrlSyncListener.UrlUpdateTask(info).run();
  }
}
