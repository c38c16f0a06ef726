/*
 * Starts the download page once the cache proxy is up: it loads the page through the proxy loader,
 * then posts a WebViewLoader to the UI thread to build and show the web view. Proxy start failures
 * and errors are only logged. configureWebView holds the settings that view gets and installs the
 * page client.
 */
package app.core;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.log.Log;
import com.brarofen.p4.webdownload.WebDownloadVideoActivity;
import com.brarofen.p4.webdownload.util.WebDownloadLogHelper;

public class WebViewLoadListener implements CacheStrategy.CacheListener
{

  final ProxyPageLoader loader;

  public final WebDownloadVideoActivity activity;

  public WebViewLoadListener( WebDownloadVideoActivity activity, ProxyPageLoader loader )
  {
    this.activity = activity;
    this.loader = loader;
  }

  @Override
  public void onProxyServerStarted()
  {
    this.loader.loadPage( this.activity.PAGE_URL );
    // The WebView work is posted to the UI thread, where WebView objects must be created and used.
    this.activity.runOnUiThread( new WebViewLoader( this ) );
  }

  @Override
  public void onProxyServerStartFailed( String proxyUrl )
  {
    Log.d( "WebDownloadActivity", "onProxyServerStartFailed" );
  }

  @Override
  public void onError( String url,
      WebDownloadLogHelper.ErrorType errorType, String proxyUrl )
  {
    Log.d( "WebDownloadActivity", "onError" );
  }

  final void configureWebView( WebView webView )
  {
    WebSettings settings = webView.getSettings();
    // JavaScript is needed for the injected javascript: script and for the page's own scripts.
    settings.setJavaScriptEnabled( true );
    settings.setBuiltInZoomControls( false );
    settings.setLoadWithOverviewMode( true );
    settings.setUseWideViewPort( true );
    settings.setDomStorageEnabled( true );
    settings.setAppCacheEnabled( false );
    settings.setCacheMode( 2 );
    // Remote debugging is turned on only for debug builds, and only on API 19 and up, where
    // setWebContentsDebuggingEnabled exists.
    if ( ( GlobalConfig.isDebug() ) && ( Build.VERSION.SDK_INT >= 19 ) )
    {
      WebView.setWebContentsDebuggingEnabled( true );
    }
    webView.setWebViewClient( new WebPageClient( this ) );
  }
}
