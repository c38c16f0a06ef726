/*
 * Forwards a completed page to each registered listener's onComplete, holding the service's
 * listener list as the lock for the whole loop. A RemoteException from one listener is printed,
 * and the loop goes on to the next listener.
 */
package app.core;

import android.os.RemoteException;

import com.brarofen.p4.webdownload.WebDownloadService;
import com.brarofen.p4.webdownload.aidl.IWebDownloadListenerInterface;
import com.brarofen.p4.webdownload.aidl.WebDownloadPage;

class NotifyPageAltRunnable implements Runnable {
  final WebDownloadListenerBridge outer;
  final WebDownloadPage page;

  NotifyPageAltRunnable(WebDownloadListenerBridge outer, WebDownloadPage page) {
    this.outer = outer;
    this.page = page;
  }

  @Override
  public void run() {
    synchronized (WebDownloadService.getListeners(outer.service)) {
      for (IWebDownloadListenerInterface listener :
          WebDownloadService.getListeners(outer.service)) {
        try {
          listener.onComplete(page);
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
