package app.core;

import android.content.Context;
import android.webkit.WebView;

import com.brarofen.p4.webdownload.util.ProxySettings;

/**
 * Runs on the main thread: creates and destroys a WebView so webkit is set up, then wakes the
 * thread waiting in ProxySettings.
 */
public class WebViewInitRunnable implements Runnable {
  private final Context context;

  public WebViewInitRunnable(Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    try {
      WebView webView = new WebView(context);
      webView.destroy();
    } finally {
      synchronized (ProxySettings.getLock()) {
        ProxySettings.setWebViewReady(true);
        ProxySettings.getLock().notifyAll();
      }
    }
  }
}
