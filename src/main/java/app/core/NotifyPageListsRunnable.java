/*
 * Delivers a page's scan result to each registered listener's onScanComplete: the audio URL list,
 * the skipped-cookie list and the error list. It locks the service's listener list while
 * iterating. The lists are the references given to the constructor and are read only when the
 * runnable runs.
 */
package app.core;

import android.os.RemoteException;

import com.brarofen.p4.webdownload.WebDownloadService;
import com.brarofen.p4.webdownload.aidl.IWebDownloadListenerInterface;
import com.brarofen.p4.webdownload.aidl.WebDownloadPage;

import java.util.List;

class NotifyPageListsRunnable implements Runnable {
  final WebDownloadListenerBridge outer;
  final WebDownloadPage page;
  final List audioUrls;
  final List skippedCookies;
  final List errors;

  NotifyPageListsRunnable(WebDownloadListenerBridge outer, WebDownloadPage page, List audioUrls,
                          List skippedCookies, List errors) {
    this.outer = outer;
    this.page = page;
    this.audioUrls = audioUrls;
    this.skippedCookies = skippedCookies;
    this.errors = errors;
  }

  @Override
  public void run() {
    synchronized (WebDownloadService.getListeners(outer.service)) {
      for (IWebDownloadListenerInterface listener :
          WebDownloadService.getListeners(outer.service)) {
        try {
          listener.onScanComplete(page, audioUrls, skippedCookies, errors);
        } catch (RemoteException e) {
          // One listener's RemoteException is printed, and the remaining listeners are still
          // called.
          e.printStackTrace();
        }
      }
    }
  }
}
