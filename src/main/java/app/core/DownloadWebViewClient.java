/*
 * WebView client for the download page that lets the WebView follow links itself and only logs
 * when a page has finished loading.
 */
package app.core;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarofen.base.log.Log;

/**
 * 设置网页加载的一些细节和回调监听
 */

class DownloadWebViewClient extends WebViewClient {
    final WebDownloadController host;

    DownloadWebViewClient(WebDownloadController host) {
        this.host = host;
    }

    /**
     * 对网页中超链接按钮的监听
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
        // Returning false leaves each link to the WebView, so navigation is handled inside it
        // rather than passed to another app.
        return false;
    }

    /**
     * 对界面加载结束的监听
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("WebDownloadActivity", "onPageFinished ");
    }

    @Override
    public void onPageStarted(WebView view, String url, final Bitmap facIcon) {
        super.onPageStarted(view, url, facIcon);
    }

    @Override
    public void onLoadResource(WebView view, String url){

    }

}
