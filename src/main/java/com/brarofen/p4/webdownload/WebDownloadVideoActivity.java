/*
 * Hosts a video screen with four actions: download the chosen source page, load it for offline
 * viewing, pick a source in a dialog, or clear and reload the page view. It also nests a single
 * shared manager that queues page URLs until WebDownloadService is bound. The source index selects
 * from parallel arrays of names and URLs, and PAGE_URL holds the URL at that index. getLocalJS
 * reads a script file from a folder under external storage. When a scan completes, the manager
 * passes new URLs and file paths to a runnable on the thread pool. Its static hooks let outside
 * code set the service, read the queue, start a load or fetch a file.
 */
package com.brarofen.p4.webdownload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brarofen.base.log.Log;
import com.brarofen.base.storage.StorageManager;
import com.brarofen.base.utils.IOUtils;
import com.brarofen.base.utils.ThreadPool;
import com.brarofen.p4.webdownload.aidl.IWebDownloadInterface;
import com.brarofen.p4.webdownload.aidl.IWebDownloadListenerInterface;
import com.brarofen.p4.webdownload.aidl.WebDownloadPage;
import com.brarofen.p4.webdownload.core.JsIntercepter;
import com.brarofen.p4.webdownload.lib.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.core.WebCacheManager;
import app.core.DownloadVideoRunnable;
import app.core.WebViewLoadListener;
import app.core.SourceSelectListener;
import app.core.DownloadServiceConnection;
import app.core.AddPageRunnable;
import app.core.CopyFilesRunnable;

public class WebDownloadVideoActivity extends Activity implements View.OnClickListener, Serializable {
  private static final String TAG = "WebDownloadActivity";
  private Button downloadButton;
  private Button offlineButton;
  private Button srcButton;
  private Button refreshButton;

  public static RelativeLayout container;
  /**
   * Computed once when the class loads, from the external storage directory; it ends in a
   * separator so file names can be appended directly.
   */
  public static final String LOCAL_FILE_FOLDER = StorageManager.getInstance()
      .getExternalStorageDirectory() + File.separatorChar + "wandoujia" + File.separatorChar
      + "playexp" + File.separatorChar;
  /**
   * Indexes both srcNames and srcUrls, so the two arrays must keep the same length and order; the
   * default of 1 selects the second entry.
   */
  public int currentSrcIndex = 1;
  /**
   * These labels are shown in the source dialog, in the same order as srcUrls.
   */
  private String[] srcNames = new String[]{"乐视", "搜狐", "风行", "爱奇艺", "QQ", "PPS", "CNTV", "56", "土豆", "新浪", "PPTV", "优酷"};
  public String[] srcUrls = new String[]{"http://m.letv.com/vplay_20723618.html",
      "http://m.tv.sohu.com/v2114987.shtml",
      "http://m.fun.tv/subject?mediaid=113877",
      "http://m.iqiyi.com/v_19rrnv19ag.html?v=4.19.0&vc=10300",
      "http://m.v.qq.com/cover/9/9c50ost5k6vlehq.html",
      "http://m.pps.tv/play_31JBDM.html",
      "http://tv.cntv.cn/video/VSET100189747545/3500c772832948a49f3197d2fc2f008b",
      "http://m.56.com/view/id-MTI4MDEwOTI5.html",
      "http://www.tudou.com/albumplay/Lqfme5hSolM/xJgSB3fMBoA.html",
      "http://dp.sina.cn/dpool/video/pad/play.php?url=http://video.sina.com.cn/m/nwbt_63925655.html",
      "http://m.pptv.com/show/5Q97ibGDGNnTXVb0.html?f=tuiguang?rcc_id=wap_008",
      "http://v.youku.com/v_show/id_XODQxMTE4MTA0.html?x"
  };
  /**
   * Field initialisers run in textual order, so srcUrls and currentSrcIndex are already set here.
   * With index 1 this takes the second URL. A later change to currentSrcIndex does not update it
   * unless code assigns it again.
   */
  public String PAGE_URL = srcUrls[currentSrcIndex];




  /**
   * Public and never assigned in this class; the offline branch only uses it when it is non-null.
   */
  public WebView webView;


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
    refreshButton = (Button) findViewById(R.id.refresh);
    refreshButton.setOnClickListener(this);
    JsIntercepter.getInstance().loadLocalConfig(this);
    container = (RelativeLayout) findViewById(R.id.parent);

  }

  /**
   * web view callback handler; only logs the message
   */
  @JavascriptInterface
  public void _handleMessageFromJS(String data, String jsCallback, String jsObject,
                                        String jsMethod, String jsRawArgs) {
    Log.d(TAG, " _handleMessageFromJS handlerName : "+jsRawArgs
        + " /n responseId : "+jsCallback + " /n responseData : "+jsObject + " /n callbackId : "+
        jsMethod + " /n data : "+data );
  }

  @Override
  public void onClick(View view) {
    if (view == downloadButton) {
      ThreadPool.execute(new DownloadVideoRunnable(this));
    } else if (view == offlineButton) {
      // The view is removed only if the container has children and webView was set; the cache
      // listener is registered in either case.
      if (container.getChildCount() > 0 && webView != null) {
        // Blanks the page before the view is detached from the container.
        webView.loadUrl("about:blank");
        container.removeView(webView);
      }
      WebCacheManager cacheManager = WebCacheManager.getInstance(this);
      // The listener gets both this activity and the cache manager it is registered with.
      cacheManager.registerListener(new WebViewLoadListener(this, cacheManager));
    } else if (view.getId() == R.id.select_src){
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // The dialog preselects the current index, and the listener is given this activity to act on
      // the picked entry.
      builder.setSingleChoiceItems(srcNames, currentSrcIndex, new SourceSelectListener(this));
      AlertDialog dialog = builder.create();
      dialog.show();
    } else {
      // Same index-1 lookup as the music screen; only done when the container holds a second child.
      if (container.getChildCount() > 1) {
        WebView webView = (WebView) container.getChildAt(1);
        webView.loadUrl("about:blank");
        // Clears the view's cache, including disk files, and all web storage before loading
        // PAGE_URL, so the source page is fetched fresh rather than served from cache.
        webView.clearCache(true);
        WebStorage.getInstance().deleteAllData();
        webView.loadUrl(PAGE_URL);
      }
    }
  }

  /**
   * FileNotFoundException is passed up from the read of player.js under LOCAL_FILE_FOLDER.
   */
  public final String getLocalJS() throws FileNotFoundException {
    return IOUtils.readString(new File(getLocalFilePath()));
  }

  private String getLocalFilePath() {
    return LOCAL_FILE_FOLDER + "player.js";
  }

  public static class MyWebDownloadManager implements IWebDownloadListenerInterface {

    /**
     * The connection gets this manager during field initialisation, before the constructor stores
     * the context.
     */
    private ServiceConnection serviceConnection = new DownloadServiceConnection(MyWebDownloadManager.this);

    private IWebDownloadInterface service;
    private static MyWebDownloadManager instance;
    /**
     * Null until the first download made while no service is set; each such call appends one URL.
     */
    private List<String> pendingUrls;
    private List<VideoDownloadCallback> callbacks = new ArrayList<VideoDownloadCallback>();
    private final Context context;

    private MyWebDownloadManager(Context context) {
      this.context = context;
    }

    public static interface VideoDownloadCallback {

    }

    /**
     * Keeps only the application context, so the shared instance holds no activity; later calls
     * ignore their argument.
     */
    public static MyWebDownloadManager getInstance(Context context) {
      if (instance == null) {
        instance = new MyWebDownloadManager(context.getApplicationContext());
      }
      return instance;
    }

    /**
     * Each call without a service requests a bind again and queues the URL. Example: three calls
     * before the binder arrives queue three URLs. Once setService has run, each call starts its
     * load on the thread pool immediately.
     */
    public void download(String url, VideoDownloadCallback callback) {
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
      // Page loading runs on the pool, so download returns without waiting for it.
      ThreadPool.execute(new AddPageRunnable(this, url));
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
      // The new URLs and file paths go to the runnable in that order; the page and media list are
      // not passed on.
      ThreadPool.execute(new CopyFilesRunnable(this, newUrls, filePaths));
    }

    /**
     * Deletes any old file first, then returns true only after a 200 response has been copied in
     * full. A non-200 status returns false before the output file is created, and any exception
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
          Log.e(TAG, "http response not 200 : " + responseCode);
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
        // Runs on every exit, including the early non-200 return where no stream was opened.
        IOUtils.close(is);
        IOUtils.close(os);
        if (c != null) c.disconnect();
      }
    }

    /**
     * This and the following static methods let outside code reach the private service, queue,
     * page load and file fetch.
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
