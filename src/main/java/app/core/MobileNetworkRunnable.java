/*
 * Pauses the download tasks matched by the filter, with reason PAUSE_BY_WIFI.
 */
package app.core;

import com.brarofen.download.rpc.DownloadConstants;
import com.brarofen.download.rpc.InnerDownloadFilter;

class MobileNetworkRunnable implements Runnable {

  final DownloadEventHandler handler;
  final InnerDownloadFilter.FilterBuilder filterBuilder;

  MobileNetworkRunnable(DownloadEventHandler handler,
      InnerDownloadFilter.FilterBuilder filterBuilder) {
    this.handler = handler;
    this.filterBuilder = filterBuilder;
  }

  @Override public void run() {
    // The filter is built when the task runs, on the executor thread.
    this.handler.downloadManager.engine.pauseTasks(filterBuilder.build(), DownloadConstants.PauseReason.PAUSE_BY_WIFI);
  }
}
