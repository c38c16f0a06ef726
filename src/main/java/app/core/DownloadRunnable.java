/*
 * Runnable that defers starting a download: when run, it passes its stored DownloadInfo to the
 * owning manager's startInternal.
 */
package app.core;

import com.brarofen.musicx.manager.download.DownloadInfo;

class DownloadRunnable implements Runnable {

  final DownloadManager owner;

  final DownloadInfo info;

  DownloadRunnable(DownloadManager owner, DownloadInfo info) {
    this.owner = owner;
    this.info = info;
  }

  @Override
  public void run() {
    owner.startInternal(info);
  }
}
