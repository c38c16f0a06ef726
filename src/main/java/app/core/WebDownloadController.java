/*
 * Listens to CacheStrategy proxy events for a WebDownloadMusicActivity. When the proxy server
 * starts, it posts a LoadWebPageTask to the UI thread; start failures and page errors are only
 * logged. That task calls configureWebView to set up the new WebView before loading.
 */
package app.core;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.log.Log;
import com.brarofen.p4.webdownload.WebDownloadMusicActivity;
import com.brarofen.p4.webdownload.util.WebDownloadLogHelper;

public class WebDownloadController implements CacheStrategy.CacheListener {

    final WebDownloadMusicActivity activity;

    public WebDownloadController(WebDownloadMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProxyServerStarted() {
        activity.runOnUiThread(new LoadWebPageTask(this));
    }

    @Override
    public void onProxyServerStartFailed(String description) {
        Log.d("WebDownloadActivity", "onProxyServerStartFailed");
    }

    @Override
    public void onError(String pageUrl, WebDownloadLogHelper.ErrorType type, String description) {
        Log.d("WebDownloadActivity", "onError");
    }

    final void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network rather than the WebView cache, even
        // though app cache stays enabled.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Remote debugging is turned on only in debug builds and only on API 19 or later, where
        // that static method exists.
        if (GlobalConfig.isDebug() && Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        settings.setAllowFileAccess(true);

        // The two file-URL access settings exist from API 16, so older devices keep their
        // defaults.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        webView.setWebViewClient(new DownloadWebViewClient(this));
        // The activity is exposed to page JavaScript under the name NativeCallback.
        webView.addJavascriptInterface(activity, "NativeCallback");
    }
}
