/*
 * Runs the download service that clients bind to. onCreate builds the media download manager,
 * loads the interceptor configuration and routes the manager's events through a listener bridge.
 * onBind hands every client the same binder built with this service. The listeners, main handler
 * and manager are private but reachable through static accessors, and stopDownloads stops all
 * downloads. onDestroy posts shutdown work to the thread pool instead of doing it inline.
 */
package com.brarofen.p4.webdownload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.NoAudioFocusAudioManager;
import android.os.Handler;
import android.os.IBinder;

import com.brarofen.base.utils.ThreadPool;
import com.brarofen.p4.webdownload.aidl.IWebDownloadInterface;
import com.brarofen.p4.webdownload.aidl.IWebDownloadListenerInterface;
import com.brarofen.p4.webdownload.core.JsIntercepter;

import java.util.ArrayList;
import java.util.List;

import app.core.MediaDownloadManager;
import app.core.WebCacheUtils;
import app.core.WebDownloadListenerBridge;
import app.core.ServiceShutdownRunnable;
import app.core.WebDownloadBinder;

public class WebDownloadService extends Service {

  private MediaDownloadManager downloadManager;
  private Handler              handler;
  private List<IWebDownloadListenerInterface> listeners = new ArrayList<IWebDownloadListenerInterface>();

  /**
   * Built during field initialisation, before onCreate has set the handler and manager.
   */
  private final IWebDownloadInterface.Stub binder = new WebDownloadBinder(
      WebDownloadService.this);

  @Override
  public void onCreate() {
    super.onCreate();
    handler = WebCacheUtils.getMainHandler();
    downloadManager = new MediaDownloadManager(this);
    JsIntercepter.getInstance().loadLocalConfig(this);
    downloadManager.setListener(new WebDownloadListenerBridge(WebDownloadService.this));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ThreadPool.execute(new ServiceShutdownRunnable(this));
  }

  private void stopManager() {
    downloadManager.stopAll();
  }

  @Override
  public Object getSystemService(String name) {
    // Each audio-service request gets a new NoAudioFocusAudioManager built on this service; other
    // names use the default lookup.
    if (Context.AUDIO_SERVICE.equals(name)) {
      return new NoAudioFocusAudioManager(this);
    }
    return super.getSystemService(name);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  public static List<IWebDownloadListenerInterface> getListeners(WebDownloadService service) {
    return service.listeners;
  }

  public static Handler getHandler(WebDownloadService service) {
    return service.handler;
  }

  public static MediaDownloadManager getDownloadManager(WebDownloadService service) {
    return service.downloadManager;
  }

  public static void stopDownloads(WebDownloadService service) {
    service.stopManager();
  }

}
