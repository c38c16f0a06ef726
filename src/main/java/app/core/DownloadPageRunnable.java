/*
 * Runnable that asks the download manager's remote service to start a music-type page download for
 * one URL.
 */
package app.core;

import android.os.RemoteException;

import com.brarofen.p4.webdownload.WebDownloadMusicActivity;
import com.brarofen.p4.webdownload.WebDownloadMusicActivity.MyWebDownloadManager;
import com.brarofen.p4.webdownload.WebDownloadType;
import com.brarofen.p4.webdownload.aidl.WebDownloadPage;

public class DownloadPageRunnable implements Runnable {

  final WebDownloadMusicActivity.MyWebDownloadManager manager;
  final String pageUrl;

  public DownloadPageRunnable(WebDownloadMusicActivity.MyWebDownloadManager manager, String pageUrl) {
    this.manager = manager;
    this.pageUrl = pageUrl;
  }

  @Override
  public void run() {
    try {
      MyWebDownloadManager.getService(manager).start(new WebDownloadPage(pageUrl, WebDownloadType.MUSIC));
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }
}
