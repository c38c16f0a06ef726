/*
 * Turns network changes into download work on the manager's executor. A connected Wi-Fi network
 * resumes tasks with status 196. Any other state pauses tasks with statuses 192 and 191.
 */
package app.core;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarofen.download.rpc.InnerDownloadFilter;
import com.brarofen.musicx.receiver.ReceiverMonitor;

import java.util.ArrayList;
import java.util.List;

class DownloadEventHandler implements ReceiverMonitor.NetworkInfoListener {

  final DownloadManager downloadManager;
  DownloadEventHandler(DownloadManager downloadManager) {
    this.downloadManager = downloadManager;
  }

  @Override
  public void onNetworkChanged(NetworkInfo networkInfo) {
    InnerDownloadFilter.FilterBuilder builder = InnerDownloadFilter.builder();
    List<Integer> statuses = new ArrayList<Integer>();
    // Null info, a disconnected network or a non-Wi-Fi connection all take the pause branch.
    if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
      statuses.add(196);
      builder.addStatuses(statuses);
      downloadManager.executor.execute(new WifiConnectedRunnable(this, builder));
    } else {
      statuses.add(192);
      statuses.add(191);
      builder.addStatuses(statuses);
      downloadManager.executor.execute(new MobileNetworkRunnable(this, builder));
    }
  }
}
