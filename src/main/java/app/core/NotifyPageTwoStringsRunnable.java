/*
 * Forwards a progress update for one page, an op string and a message string, to each registered
 * listener's onProgress, holding the service's listener list as the lock while iterating. A
 * RemoteException from one listener is printed, and the remaining listeners still get the update.
 */
package app.core;

import android.os.RemoteException;

import com.brarofen.p4.webdownload.WebDownloadService;
import com.brarofen.p4.webdownload.aidl.IWebDownloadListenerInterface;
import com.brarofen.p4.webdownload.aidl.WebDownloadPage;

class NotifyPageTwoStringsRunnable implements Runnable {
  final WebDownloadListenerBridge outer;
  final WebDownloadPage page;
  final String op;
  final String msg;

  NotifyPageTwoStringsRunnable(WebDownloadListenerBridge outer, WebDownloadPage page, String op,
                               String msg) {
    this.outer = outer;
    this.page = page;
    this.op = op;
    this.msg = msg;
  }

  @Override
  public void run() {
    synchronized (WebDownloadService.getListeners(outer.service)) {
      for (IWebDownloadListenerInterface listener :
          WebDownloadService.getListeners(outer.service)) {
        try {
          listener.onProgress(page, op, msg);
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
