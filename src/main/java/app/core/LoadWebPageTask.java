/*
 * Runs on the UI thread once the proxy server has started. It creates a WebView that fills its
 * parent and adds it, below the view with id container, into the activity's static container
 * layout. It applies the controller's settings and then loads a fixed page, so JavaScript and the
 * WebView client are already in place for that first load.
 */
package app.core;

import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.brarofen.p4.webdownload.WebDownloadMusicActivity;
import com.brarofen.p4.webdownload.lib.R;

class LoadWebPageTask implements Runnable {

    final WebDownloadController handler;

    LoadWebPageTask(WebDownloadController handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        WebView webView = new WebView(handler.activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.container);
        WebDownloadMusicActivity.container.addView(webView, layoutParams);
        handler.configureWebView(webView);
        String url = "http://data.music.qq.com/playsong.html?songmid=0003B7p43l6Q1v";
        webView.loadUrl(url);
    }

}
