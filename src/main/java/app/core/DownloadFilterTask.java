package app.core;

import com.brarofen.download.rpc.InnerDownloadFilter;

class DownloadFilterTask implements Runnable {
  final ConnectivityHandler owner;
  final InnerDownloadFilter.Downloads downloads;

  DownloadFilterTask(ConnectivityHandler owner, InnerDownloadFilter.Downloads downloads) {
    this.owner = owner;
    this.downloads = downloads;
  }

  @Override
  public void run() {
    // Applies the filter result from the download query to the owner's filter target.
    owner.downloadFilter.target.applyFilter(downloads.getResult());
  }
}
