/*
 * Hosts a screen with three buttons: one starts a page download on the thread pool, one registers
 * a cache listener for offline viewing, and one reloads the page view. It also nests a single
 * shared manager that sends page URLs to WebDownloadService. The manager binds the service on
 * first use and queues URLs in pendingUrls while no service is set. Its static setService,
 * getPendingUrls and startLoad hooks let code outside the class hand it the binder and start
 * queued loads. When a page scan completes, the manager passes the new URLs and file paths to a
 * runnable on the thread pool, and downloadToFile exposes its private HTTP fetch.
 */
package com.brarofen.p4.webdownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brarofen.base.log.Log;
import com.brarofen.base.utils.IOUtils;
import com.brarofen.base.utils.ThreadPool;
import com.brarofen.p4.webdownload.aidl.IWebDownloadInterface;
import com.brarofen.p4.webdownload.aidl.IWebDownloadListenerInterface;
import com.brarofen.p4.webdownload.aidl.WebDownloadPage;
import com.brarofen.p4.webdownload.core.JsIntercepter;
import com.brarofen.p4.webdownload.lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.core.WebCacheManager;
import app.core.WebDownloadController;
import app.core.WebDownloadRunnable;
import app.core.WebDownloadServiceConnection;
import app.core.DownloadPageRunnable;
import app.core.WebDownloadFileRunnable;

/**
 * The activity handles its own button clicks and passes itself to the runnables and controllers it
 * creates; container is public and static and stays null until onCreate assigns it.
 */
public class WebDownloadMusicActivity extends Activity implements View.OnClickListener, Serializable {
  private static final String  PAGE_URL = "http://data.music.qq.com/playsong.html?songmid=0003B7p43l6Q1v";
  private static final String TAG      = "WebDownloadActivity";
  private Button              downloadButton;
  private Button              offlineButton;
  private Button              srcButton;
  public static RelativeLayout container;

  /**
   * Called from page JavaScript and only logs its two arguments; locking on the activity keeps log
   * calls from concurrent bridge threads one at a time.
   */
  @JavascriptInterface
  public void sendToNative(String onlineUrl, String jsArgs) {
    synchronized (this) {
      Log.d(TAG, "sendToNative onlineUrl: " + onlineUrl + " jsArgs " + jsArgs);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.web_download_layout);
    downloadButton = (Button) findViewById(R.id.download);
    downloadButton.setOnClickListener(this);
    offlineButton = (Button) findViewById(R.id.offline);
    offlineButton.setOnClickListener(this);
    srcButton = (Button) findViewById(R.id.select_src);
    srcButton.setOnClickListener(this);
    // The interceptor's local configuration is loaded during onCreate, so it is in place before
    // any button can be clicked.
    JsIntercepter.getInstance().loadLocalConfig(this);
    container = (RelativeLayout) findViewById(R.id.parent);
  }

  @Override
  public void onClick(View view) {
    if (view == downloadButton) {
      // Keeps the download off the UI thread; the runnable is given this activity.
      ThreadPool.execute(new WebDownloadRunnable(this));
    } else if (view == offlineButton) {
      WebCacheManager cacheManager = WebCacheManager.getInstance(this);
      // Each tap registers a new controller built on this activity with the shared cache manager.
      cacheManager.registerListener(new WebDownloadController(this));
    } else {
      // The check ensures a child exists at index 1, which is read below.
      if(WebDownloadMusicActivity.container.getChildCount()>1){
        // The cast assumes the second child is a WebView; any other view type there throws
        // ClassCastException.
        WebView webView = (WebView) WebDownloadMusicActivity.container.getChildAt(1);
        webView.reload();
      }
    }
  }
  /**
   * Holds the application context rather than the caller's, so later getInstance calls ignore
   * their context argument and keep the first one.
   */
  public static class MyWebDownloadManager implements IWebDownloadListenerInterface {

    /**
     * Field initialisers run before the constructor body, so the connection receives this manager
     * while context is still unset.
     */
    private ServiceConnection                  serviceConnection = new WebDownloadServiceConnection(MyWebDownloadManager.this);

    private IWebDownloadInterface              service;
    private static MyWebDownloadManager        instance;
    /**
     * Created lazily by the first download made while unbound, so getPendingUrls returns null
     * until then.
     */
    private List<String>                       pendingUrls;
    private List<MusicDownloadCallback>        callbacks         = new ArrayList<MusicDownloadCallback>();
    private final Context                      context;

    private MyWebDownloadManager(Context context) {
      this.context = context;
    }

    public static interface MusicDownloadCallback {

    }

    public static MyWebDownloadManager getInstance(Context context) {
      if (instance == null) {
        instance = new MyWebDownloadManager(context.getApplicationContext());
      }
      return instance;
    }

    /**
     * With no service set, each call requests a bind again and queues the URL; otherwise the load
     * starts at once. Example: two calls before the connection arrives leave two URLs queued and
     * two bind requests made.
     */
    public void download(String url, MusicDownloadCallback callback) {
      if (service == null) {
        Intent i = new Intent();
        i.setClassName(context, WebDownloadService.class.getName());
        context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
        if (pendingUrls == null) {
          pendingUrls = new ArrayList<String>();
        }
        pendingUrls.add(url);
      } else {
        loadUrl(url);
      }
      if (callback != null) {
        callbacks.add(callback);
      }
    }

    private void loadUrl(String url) {
      ThreadPool.execute(new DownloadPageRunnable(this, url));
    }

    @Override
    public void onStart(WebDownloadPage page) {

    }

    @Override
    public void onComplete(WebDownloadPage page) {

    }

    @Override
    public void onFailure(WebDownloadPage page, String errorMsg) {

    }

    @Override
    public void onProgress(WebDownloadPage page, String url, String progressDesc) {

    }

    @Override
    public void onScanComplete(WebDownloadPage page, List<String> newUrls, List<String> filePaths,
        List<String> medias) {
      // Only the new URLs and file paths are passed on; the page and media list are not used here.
      ThreadPool.execute(new WebDownloadFileRunnable(this, filePaths, newUrls));
    }

    /**
     * Any existing file is deleted first, so a failure leaves no old copy behind. For example, a
     * 404 logs the status and returns false before the output file is created, and any exception
     * also returns false.
     */
    private boolean fetchToFile(File file, String remoteFileUrl) {
      InputStream is = null;
      FileOutputStream os = null;
      HttpURLConnection c = null;
      if (file.exists()) {
        file.delete();
      }
      try {
        URL url = new URL(remoteFileUrl);
        c = (HttpURLConnection) url.openConnection();
        c.connect();
        int responseCode = c.getResponseCode();
        if (responseCode != 200) {
          Log.e(TAG, "http response not 200 : "+responseCode);
          return false;
        }
        is = c.getInputStream();
        os = new FileOutputStream(file);
        IOUtils.copy(is, os);
        return true;
      } catch (Exception e) {
        e.printStackTrace();
        Log.e(TAG, "download file error", e);
        return false;
      } finally {
        IOUtils.close(is);
        IOUtils.close(os);
        if (c != null) c.disconnect();
      }
    }

    /**
     * This and the static methods below give code outside the class access to the manager's
     * private service, queue, load and fetch.
     */
    public static void setService(MyWebDownloadManager manager, IWebDownloadInterface service) {
      manager.service = service;
    }

    public static IWebDownloadInterface getService(MyWebDownloadManager manager) {
      return manager.service;
    }

    public static List<String> getPendingUrls(MyWebDownloadManager manager) {
      return manager.pendingUrls;
    }

    public static void startLoad(MyWebDownloadManager manager, String url) {
      manager.loadUrl(url);
    }

    public static boolean downloadToFile(MyWebDownloadManager manager, File file, String url) {
      return manager.fetchToFile(file, url);
    }

    @Override
    public IBinder asBinder() {
      return null;
    }

  }
}
