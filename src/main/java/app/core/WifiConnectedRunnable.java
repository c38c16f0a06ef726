/*
 * Resumes the download tasks matched by the filter, which DownloadEventHandler creates when Wi-Fi
 * connects.
 */
package app.core;

import com.brarofen.download.rpc.InnerDownloadFilter;

class WifiConnectedRunnable implements Runnable {

 final DownloadEventHandler handler;
 final InnerDownloadFilter.FilterBuilder filterBuilder;
 WifiConnectedRunnable(DownloadEventHandler handler, InnerDownloadFilter.FilterBuilder filterBuilder) {
  this.handler = handler;
  this.filterBuilder = filterBuilder;
 }

 @Override public void run() {
  // The filter is built when the task runs, on the executor thread.
  this.handler.downloadManager.engine.resumeTasks(filterBuilder.build());
 }
}
