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
import com.brarofen.p4.webdownload.core.JsIntercepter;
import com.brarofen.p4.webdownload.util.WebDownloadLogHelper;

import java.util.ArrayList;
import java.util.List;

import app.core.CacheListener;
import app.core.WebCacheUtils;

/**
 * Loads one page in a WebView of the web-download process (its requests go through the local
 * proxy, which records them) and reports the page's media src to the owning handler: the
 * JsIntercepter script run in the page finds the src of its media elements and calls
 * onMediaSrcFound through the "NativeCallback" bridge. Start and stop on the main thread.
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
  private volatile int generation;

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
    generation++;
    if (webView != null) {
      webView.stopLoading();
      webView.removeJavascriptInterface(BRIDGE_NAME);
      webView.destroy();
      webView = null;
    }
  }

  /**
   * Called by the page's script with the src of its media; the first src ends the scan.
   */
  @JavascriptInterface
  public void onMediaSrcFound(final String src) {
    final int postedGeneration = generation;
    WebCacheUtils.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        if (postedGeneration != generation) {
          return;
        }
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
      view.loadUrl(JsIntercepter.getInstance().getInterceptScript(getMediaTagName(), BRIDGE_NAME));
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
