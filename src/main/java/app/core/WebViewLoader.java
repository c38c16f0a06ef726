/*
 * A UI-thread step that builds a fresh web view for the activity and attaches it to the shared
 * container. It configures the view, loads the page URL and exposes the activity to page scripts.
 * Each run replaces the activity's webView field.
 */
package app.core;

import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.brarofen.p4.webdownload.WebDownloadVideoActivity;
import com.brarofen.p4.webdownload.lib.R;

public class WebViewLoader implements Runnable
{
  public final WebViewLoadListener listener;

  WebViewLoader(WebViewLoadListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    listener.activity.webView = new WebView( listener.activity );
    // The chrome handler gets this loader so it can reach the activity through listener.
    listener.activity.webView.setWebChromeClient( new WebChromeHandler( this ) );
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        -1, -1 );
    params.addRule( 3, R.id.container );
    WebDownloadVideoActivity.container.addView(
        listener.activity.webView, params );
    // The view is configured after it is attached and before loadUrl, so the first load uses these
    // settings.
    listener.configureWebView( listener.activity.webView );
    listener.activity.webView.loadUrl(
        listener.activity.PAGE_URL );
    // The activity object is exposed to page scripts under this name.
    listener.activity.webView.addJavascriptInterface(
    		listener.activity, "wdjwvjb" );
  }
}
