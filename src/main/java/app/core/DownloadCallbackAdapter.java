/*
 * Music download callback that holds a reference to the WebDownloadRunnable which started the
 * download.
 */
package app.core;

import com.brarofen.p4.webdownload.WebDownloadMusicActivity;

class DownloadCallbackAdapter implements WebDownloadMusicActivity.MyWebDownloadManager.MusicDownloadCallback {
  
  final WebDownloadRunnable parent;
  DownloadCallbackAdapter(WebDownloadRunnable webDownloadRunnable) {
    parent = webDownloadRunnable;
  }

}
