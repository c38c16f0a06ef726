/*
 * Receives download events for the service and relays each one to the registered remote listeners
 * through the service's Handler. Every callback first checks, under the listener list's lock,
 * whether any listeners exist, and drops the event if there are none. Otherwise it posts the
 * matching Notify runnable, which takes the lock again to deliver.
 */
package app.core;

import android.os.IBinder;

import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.p4.webdownload.WebDownloadService;
import com.brarofen.p4.webdownload.aidl.IWebDownloadListenerInterface;
import com.brarofen.p4.webdownload.aidl.WebDownloadPage;

import java.util.List;

public class WebDownloadListenerBridge implements IWebDownloadListenerInterface {

  final WebDownloadService service;

  public WebDownloadListenerBridge(WebDownloadService service) {
    this.service = service;
  }

  @Override
  public void onStart(WebDownloadPage page) {
    synchronized (WebDownloadService.getListeners(service)) {
      if (CollectionUtils.isEmpty(WebDownloadService.getListeners(service))) {
        return;
      }
    }
    // The lock is released before posting, so listeners added or removed in between are seen only
    // when the runnable runs.
    WebDownloadService.getHandler(service).post(new NotifyPageRunnable(this, page));
  }

  @Override
  public void onFailure(WebDownloadPage page, String error) {
    synchronized (WebDownloadService.getListeners(service)) {
      if (CollectionUtils.isEmpty(WebDownloadService.getListeners(service))) {
        return;
      }
    }
    WebDownloadService.getHandler(service).post(new NotifyPageStringRunnable(this, page, error));
  }

  @Override
  public void onScanComplete(WebDownloadPage page, List<String> audioUrls, List<String> skippedCookies, List<String> errors) {
    synchronized (WebDownloadService.getListeners(service)) {
      if (CollectionUtils.isEmpty(WebDownloadService.getListeners(service))) {
        return;
      }
    }
    // The three lists are handed to the runnable as given and are read only when the posted
    // runnable runs.
    WebDownloadService.getHandler(service).post(new NotifyPageListsRunnable(this, page, audioUrls, skippedCookies, errors));
  }

  @Override
  public void onComplete(WebDownloadPage page) {
    synchronized (WebDownloadService.getListeners(service)) {
      if (CollectionUtils.isEmpty(WebDownloadService.getListeners(service))) {
        return;
      }
    }
    WebDownloadService.getHandler(service).post(new NotifyPageAltRunnable(this, page));
  }

  @Override
  public void onProgress(WebDownloadPage page, String op, String msg) {
    synchronized (WebDownloadService.getListeners(service)) {
      if (CollectionUtils.isEmpty(WebDownloadService.getListeners(service))) {
        return;
      }
    }
    WebDownloadService.getHandler(service).post(new NotifyPageTwoStringsRunnable(this, page, op, msg));
  }

  @Override
  public IBinder asBinder() {
    return null;
  }
}
