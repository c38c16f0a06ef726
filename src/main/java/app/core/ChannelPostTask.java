package app.core;

import com.brarofen.base.log.Log;

/**
 * Runs on the main thread with the web page a downloaded song came from.
 */
class ChannelPostTask implements Runnable {
  final DownloadUrlSyncListener.UrlUpdateTask owner;
  final String pageUrl;

  ChannelPostTask(DownloadUrlSyncListener.UrlUpdateTask owner, String pageUrl) {
    this.owner = owner;
    this.pageUrl = pageUrl;
  }

  @Override
  public void run() {
    Log.d("DownloadUrlSync", "song page downloaded: " + pageUrl);
  }
}
