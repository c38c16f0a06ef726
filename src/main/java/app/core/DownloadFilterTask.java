/*
 * Runs on demand to resume the downloads matched by a filter: the filter builder is kept until
 * run, then built and passed to the owner's download manager engine.
 */
package app.core;

import com.brarofen.download.rpc.InnerDownloadFilter;

class DownloadFilterTask implements Runnable {
  final ConnectivityHandler owner;
  final InnerDownloadFilter.FilterBuilder downloads;

  DownloadFilterTask(ConnectivityHandler owner, InnerDownloadFilter.FilterBuilder downloads) {
    this.owner = owner;
    this.downloads = downloads;
  }

  @Override
  public void run() {
    // Resumes the downloads the filter selects.
    owner.downloadManager.engine.resumeTasks(downloads.build());
  }
}
