/*
 * Chrome client for the download page. Each time a title arrives, it injects the activity's local
 * script into the activity's web view, and JavaScript alerts become toasts.
 */
package app.core;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.brarofen.base.log.Log;

import java.io.IOException;

public class WebChromeHandler extends WebChromeClient
{
  final WebViewLoader loader;

  public WebChromeHandler(WebViewLoader loader ) {
  	super();
    this.loader = loader;
  }

  @Override
  public void onReceivedTitle( WebView view, String title )
  {
    Log.d( "WebDownloadActivity", "onReceivedTitle " );
    try
    {
      // This runs on every title, so the script can be injected more than once per page. It
      // targets the activity's web view, not the view argument, and a failure to read the script
      // is only logged.
      loader.listener.activity.webView
          .loadUrl( "javascript:"
              + loader.listener.activity.getLocalJS() );
    } catch ( IOException e )
    {
      Log.d( "WebDownloadActivity", "load js error ", e );
    }
    super.onReceivedTitle( view, title );
  }
  
  @Override
  public boolean onJsAlert( WebView view,
      String url, String message,
      JsResult result )
  {
    Toast.makeText(loader.listener.activity, message, 0).show();
    // The alert is confirmed at once and true is returned, so the page continues and the WebView
    // shows no dialog of its own.
    result.confirm();
    return true;
  }
}
