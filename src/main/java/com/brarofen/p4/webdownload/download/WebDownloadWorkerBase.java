package com.brarofen.p4.webdownload.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarofen.base.log.Log;
import com.brarofen.p4.webdownload.util.WebDownloadLogHelper;

import java.util.ArrayList;
import java.util.List;

import app.core.CacheListener;
import app.core.WebCacheUtils;

/**
 * Loads one page in a WebView of the web-download process (its requests go through the local
 * proxy, which records them) and reports the page's media src to the owning handler: a script run
 * in the page finds the src of its media elements and calls onMediaSrcFound through the
 * "NativeCallback" bridge. Start and stop on the main thread.
 */
public abstract class WebDownloadWorkerBase {
  private static final String TAG = "webdownload-download";
  static final String BRIDGE_NAME = "NativeCallback";

  protected final Context context;
  private final CacheListener listener;
  private WebView webView;
  private String pageUrl;
  private boolean pageFinished;
  private boolean srcFound;

  protected WebDownloadWorkerBase(Context context, CacheListener listener) {
    this.context = context;
    this.listener = listener;
  }

  /** The tag of the media elements this worker looks for: "audio" or "video". */
  protected abstract String getMediaTagName();

  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
  public void startDownload(String pageUrl) {
    stopDownload();
    this.pageUrl = pageUrl;
    this.pageFinished = false;
    this.srcFound = false;
    webView = new WebView(context);
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setMediaPlaybackRequiresUserGesture(false);
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    webView.addJavascriptInterface(this, BRIDGE_NAME);
    webView.setWebViewClient(new WorkerWebViewClient());
    Log.d(TAG, "worker load page: " + pageUrl);
    webView.loadUrl(pageUrl);
  }

  public void stopDownload() {
    if (webView != null) {
      webView.stopLoading();
      webView.removeJavascriptInterface(BRIDGE_NAME);
      webView.destroy();
      webView = null;
    }
  }

  /**
   * The script that finds the src of the page's media elements (also when a page sets it later)
   * and hands it to the bridge.
   */
  String buildScanScript() {
    String tag = getMediaTagName();
    return "javascript:(function(){"
        + "var sent=false;"
        + "function report(el){var src=el.currentSrc||el.src;"
        + "if(!src){var s=el.querySelector('source[src]');if(s){src=s.src;}}"
        + "if(src&&!sent){sent=true;window." + BRIDGE_NAME + ".onMediaSrcFound(src);}}"
        + "function scan(){var list=document.getElementsByTagName('" + tag + "');"
        + "for(var i=0;i<list.length;i++){report(list[i]);}}"
        + "scan();"
        + "document.addEventListener('loadstart',function(e){if(e.target.tagName&&"
        + "e.target.tagName.toLowerCase()=='" + tag + "'){report(e.target);}},true);"
        + "if(!sent){setTimeout(scan,1000);setTimeout(scan,3000);}"
        + "})()";
  }

  /**
   * Called by the page's script with the src of its media; the first src ends the scan.
   */
  @JavascriptInterface
  public void onMediaSrcFound(final String src) {
    WebCacheUtils.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        reportSrc(src);
      }
    });
  }

  void reportSrc(String src) {
    if (srcFound || TextUtils.isEmpty(src) || pageUrl == null) {
      return;
    }
    srcFound = true;
    Log.d(TAG, "worker found media src: " + src + " page: " + pageUrl);
    // The page counts as finished once its media is known: the handler stops after the success.
    if (!pageFinished) {
      pageFinished = true;
      listener.onCacheFinish(pageUrl);
    }
    List<String> srcUrls = new ArrayList<String>();
    srcUrls.add(src);
    listener.onCacheSuccess(pageUrl, srcUrls, null, null);
  }

  private class WorkerWebViewClient extends WebViewClient {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      if (pageUrl != null && !pageFinished) {
        listener.onCacheStart(pageUrl);
      }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      if (pageUrl == null || view != webView) {
        return;
      }
      view.loadUrl(buildScanScript());
      listener.onCacheProgress(pageUrl, "page loaded: " + url);
      if (!pageFinished) {
        pageFinished = true;
        listener.onCacheFinish(pageUrl);
      }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
        String failingUrl) {
      if (pageUrl != null && pageUrl.equals(failingUrl)) {
        listener.onCacheError(pageUrl, WebDownloadLogHelper.ErrorType.ERROR_HTTP_ERROR,
            errorCode + " " + description);
      }
    }
  }
}
