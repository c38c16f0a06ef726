/*
 * Reports a page failure to each registered listener's onFailure, passing the error text on
 * unchanged and locking the service's listener list for the loop. A RemoteException from one
 * listener is printed and does not stop delivery to the rest.
 */
package app.core;

import android.os.RemoteException;

import com.brarofen.p4.webdownload.WebDownloadService;
import com.brarofen.p4.webdownload.aidl.IWebDownloadListenerInterface;
import com.brarofen.p4.webdownload.aidl.WebDownloadPage;

class NotifyPageStringRunnable implements Runnable {
  final WebDownloadListenerBridge outer;
  final WebDownloadPage page;
  final String error;

  NotifyPageStringRunnable(WebDownloadListenerBridge outer, WebDownloadPage page, String error) {
    this.outer = outer;
    this.page = page;
    this.error = error;
  }

  @Override
  public void run() {
    synchronized (WebDownloadService.getListeners(outer.service)) {
      for (IWebDownloadListenerInterface listener :
          WebDownloadService.getListeners(outer.service)) {
        try {
          listener.onFailure(page, error);
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
