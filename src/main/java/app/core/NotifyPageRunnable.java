/*
 * Announces the start of a page to each registered listener's onStart, holding the service's
 * listener list as the lock for the whole loop. A RemoteException from one listener is printed,
 * and the others are still called.
 */
package app.core;

import android.os.RemoteException;

import com.brarofen.p4.webdownload.WebDownloadService;
import com.brarofen.p4.webdownload.aidl.IWebDownloadListenerInterface;
import com.brarofen.p4.webdownload.aidl.WebDownloadPage;

class NotifyPageRunnable implements Runnable {
  final WebDownloadListenerBridge outer;
  final WebDownloadPage page;

  NotifyPageRunnable(WebDownloadListenerBridge outer, WebDownloadPage page) {
    this.outer = outer;
    this.page = page;
  }

  @Override
  public void run() {
    synchronized (WebDownloadService.getListeners(outer.service)) {
      for (IWebDownloadListenerInterface listener :
          WebDownloadService.getListeners(outer.service)) {
        try {
          listener.onStart(page);
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
