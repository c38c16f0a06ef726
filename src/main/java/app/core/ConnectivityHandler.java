/*
 * Reacts to connectivity changes by building a download filter with visibility false and running a
 * task on the download manager's executor. On connect, DownloadFilterTask gets status 193; on
 * loss, PauseDownloadTask gets statuses 192 and 191.
 */
package app.core;

import com.brarofen.download.rpc.InnerDownloadFilter;
import com.brarofen.musicx.receiver.ReceiverMonitor;

import java.util.ArrayList;
import java.util.List;

class ConnectivityHandler implements ReceiverMonitor.ConnectivityListener {

  final DownloadManager downloadManager;
  ConnectivityHandler(DownloadManager downloadManager) {
    this.downloadManager = downloadManager;
  }

  @Override
  public void onConnectivityChanged(boolean isConnected) {
    InnerDownloadFilter.FilterBuilder builder = InnerDownloadFilter.builder();
    List<Integer> statuses = new ArrayList<Integer>();
    if (isConnected) {
      statuses.add(193);
      builder.addStatuses(statuses).addVisibility(false);
      downloadManager.executor.execute(new DownloadFilterTask(this, builder));
    } else {
      statuses.add(192);
      statuses.add(191);
      builder.addStatuses(statuses).addVisibility(false);
      downloadManager.executor.execute(new PauseDownloadTask(this, builder));
    }
  }
}
