/*
 * A web view client that keeps all navigation inside the web view and only logs finished pages.
 * Resource loads are ignored, and page starts use the default behavior.
 */
package app.core;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarofen.base.log.Log;

class WebPageClient extends WebViewClient
{
  final WebViewLoadListener listener;

  WebPageClient(WebViewLoadListener listener)
  {
    this.listener = listener;
  }

  @Override
  public boolean shouldOverrideUrlLoading( WebView view,
      String url )
  {
    // Returning false lets the WebView load every URL itself instead of handing it to another app.
    return false;
  }

  @Override
  public void onLoadResource( WebView view, String url )
  {
  }

  @Override
  public void onPageFinished( WebView view, String url )
  {
    Log.d( "WebDownloadActivity", "onPageFinished " );
  }

  @Override
  public void onPageStarted( WebView view, String url,
      Bitmap favicon )
  {
    super.onPageStarted( view, url, favicon );
  }
}
