/*
 * Wraps a WebView that loads a page whose JavaScript reports a media source back through
 * WalkmanJsBridge, and forwards native playback events to that page. asyncGetMediaScrFromPage
 * loads a URL and sets the state to LOADING. The page's first music URL and source then reach
 * GetSrcFromPageCallback.onSrcFound. A loaded resource matching the black list reports
 * IN_BLACK_LIST_ERROR, and a load error during LOADING moves the state to ERROR. reset returns to
 * IDLE, clears both event logs and loads a blank page. The two text logs of WebView and JS events
 * are read back through getters, and the jsOn methods push playback state into the page.
 */
package com.brarofen.plugin.walkman.core.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fangjian.WebViewJavascriptBridge;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.reflect.JavaCalls;
import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.plugin.walkman.R;
import com.brarofen.plugin.walkman.WalkmanUtility;
import com.brarofen.plugin.walkman.client.PlatformInjectorContainer;
import com.brarofen.plugin.walkman.controller.WalkmanConfig;
import com.brarofen.plugin.walkman.p4.view.PhoenixAlertDialog;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewSuit {

  private static final String TAG = WebViewSuit.class.getSimpleName();

  private static final String[] WEB_URL_PREFIXS = {"http://", "https://"};

  /**
   * Loaded by reset to replace whatever page was showing.
   */
  private final static String BLANK_URL = "about:blank";

  public enum WebViewSuitState {
    IDLE, READY, LOADING, ERROR
  }

  /**
   * Cleared on every loadUrl and on reset, so it only describes the most recent load.
   */
  private final StringBuffer webViewEventLogs = new StringBuffer();

  /**
   * Cleared only by reset, so JS stages from several loads build up until then.
   */
  private final StringBuffer jsEventLogs = new StringBuffer();

  private final WebView webView;

  /**
   * Written by the constructor, loadUrl, reset and handleWebViewError. shouldOverrideUrlLoading
   * and handleWebViewError read it to decide what to do.
   */
  private WebViewSuitState state;

  private final GetSrcFromPageCallback getSrcCallback;

  private final WalkmanJsBridge walkmanJsBridge;

  /**
   * One no-op callback is shared by all jsOn calls, so the page's replies to playback events are
   * dropped.
   */
  private final WebViewJavascriptBridge.WVJBResponseCallback responseCallback =
      new WebViewJavascriptBridge.WVJBResponseCallback() {

        @Override
        public void callback(String data) {
        }
      };

  public enum ErrorType {
    HTTP_ERROR, JS_ERROR, IO_ERROR, NETWORK_ERROR, MEDIA_PLAYER__ERROR, READY_TIMEOUT_ERROR, IN_BLACK_LIST_ERROR, PROXY_ERROR
  };

  public static interface GetSrcFromPageCallback {

    public void onSrcFound(String src, String from);

    public void onError(ErrorType errorType, String error);

  }

  public WebViewSuit(Context context, GetSrcFromPageCallback getSrcCallback) {
    MutableContextWrapper contextWrapper = new MutableContextWrapper(context);
    // The WebView is built on a MutableContextWrapper around the given context, while the bridge
    // below gets the context itself.
    webView = new WebView(contextWrapper);
    this.getSrcCallback = getSrcCallback;
    walkmanJsBridge =
        new WalkmanJsBridge(context, webView, new WalkmanJsBridge.OnWalkmanJsCallbackListener() {

          @Override
          public void onStageChange(String stage) {
            if (GlobalConfig.isDebug()) {
              Log.d(TAG, "JSBridge call onStageChange: " + stage);
            }
            // Each stage goes on its own new line of the JS event log.
            jsEventLogs.append("\n").append(stage);
          }

          @Override
          public void onAudioInfo(WalkmanJsInterface.WalkmanJsAudioInfo audioInfo) {
            if (GlobalConfig.isDebug()) {
              Log.d(
                  TAG,
                  "JSBridge call play: "
                      + (CollectionUtils.isEmpty(audioInfo.musics) ? "empty list" : audioInfo.musics
                          .get(0).url));
            }
            // The callback gets only the first entry's URL; any later entries are not reported.
            if (WebViewSuit.this.getSrcCallback != null
                && !CollectionUtils.isEmpty(audioInfo.musics)) {
              // An empty or null music list reports nothing, since there is no first entry to read.
              WebViewSuit.this.getSrcCallback.onSrcFound(audioInfo.musics.get(0).url,
                  audioInfo.source);
            }
          }
        });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setBuiltInZoomControls(false);
    settings.setLoadWithOverviewMode(true);
    settings.setUseWideViewPort(true);
    settings.setDomStorageEnabled(true);
    settings.setAppCacheEnabled(false);

    // Do not use cache actually.
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    SystemUtil.addWandoujiaInUserAgent(webView);
    settings.setAllowFileAccess(true);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      // If these setters are missing at runtime, the NoSuchMethodError is swallowed and the
      // WebView defaults stay in effect.
      try {
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
      } catch (NoSuchMethodError e) {
      }
    }
    if (GlobalConfig.isDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Enable remote debugging via chrome inspect.
      WebView.setWebContentsDebuggingEnabled(true);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      // setMediaPlaybackRequiresUserGesture is called by name through JavaCalls with false,
      // letting the page start media without a user tap.
      JavaCalls.callMethod(settings, "setMediaPlaybackRequiresUserGesture", false);
    }
    webView.setWebChromeClient(new WebChromeClient() {

      @Override
      public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (GlobalConfig.isDebug()) {
          Toast.makeText(WalkmanUtility.getContext(), message, Toast.LENGTH_SHORT).show();
        }
        // Confirming the JsResult releases the page's alert() call so its script continues.
        // Returning true tells WebView the alert was handled, so no native dialog appears.
        result.confirm();
        return true;
      }

      @Override
      public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (GlobalConfig.isDebug()) {
          Log.d(TAG, "onConsoleMessage: " + consoleMessage.message());
        }
        return super.onConsoleMessage(consoleMessage);
      };
    });
    webView.setWebViewClient(new WalkmanWebClient());
    state = WebViewSuitState.IDLE;
  }

  class WalkmanWebClient extends WebViewClient {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      Log.d(TAG, "onPageStarted: " + url);
      webViewEventLogs.append("\n onPageStarted url : ").append(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      Log.d(TAG, "onPageFinished: " + url);
      webViewEventLogs.append("\n onPageFinished url : ").append(url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
      // Every loaded resource is checked against the black list. A match reports an error but does
      // not stop the load, and several matching resources report several errors.
      if (WalkmanUtility.isDeadLink(url, WalkmanConfig.getBlackList())
          && WebViewSuit.this.getSrcCallback != null) {
        WebViewSuit.this.getSrcCallback.onError(ErrorType.IN_BLACK_LIST_ERROR, "black list url");
      }
      Log.d(TAG, "onLoadResource: " + url);
      webViewEventLogs.append("\n onLoadResource url : ").append(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      Log.d(TAG, "load error : " + failingUrl + " description : " + description + " errorCode "
          + errorCode);
      // The error is recorded only while loading; see handleWebViewError.
      handleWebViewError(errorCode, description, failingUrl);
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      Log.d(TAG, "onReceivedSslError: " + error);
      webViewEventLogs.append("\n onReceivedSslError error : ").append(error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
      webViewEventLogs.append("\n shouldOverrideUrlLoading url : ").append(url).append(" ,state : ")
          .append(state == null ? " null " : state.name());
      Log.d(TAG, "shouldOverrideUrlLoading url : " + url + " state : "
          + (state == null ? " null " : state.name()));
      // While LOADING, navigation falls through to WebViewClient's default, which lets the WebView
      // follow it, such as redirects during the load.
      if (state == WebViewSuitState.LOADING) {
        return super.shouldOverrideUrlLoading(view, url);
      }
      // Outside LOADING, http and https navigations are offered to the user in a dialog instead of
      // being followed.
      if (isWebUrl(url)) {
        // Posting defers the dialog until after this callback returns, on the view's thread. The
        // dialog needs an Activity context, taken from the WebView's parent; if there is no such
        // parent, or the Activity is finishing, nothing is shown.
        webView.post(new Runnable() {
          @Override
          public void run() {
            ViewParent parent = webView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
              final ViewGroup group = (ViewGroup) parent;
              if (group != null && group.getContext() instanceof Activity) {
                Activity activity = (Activity) group.getContext();
                if (activity.isFinishing()) {
                  return;
                }
                PhoenixAlertDialog.Builder builder =
                    new PhoenixAlertDialog.Builder(group.getContext());
                builder.setTitleResId(R.string.p4_walkman_open_url_dialog_title)
                    .setMessageResId(R.string.p4_walkman_open_url_dialog_message)
                    .setPositiveButton(R.string.p4_walkman_open_url_dialog_pos,
                        new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                            try {
                              // ACTION_VIEW lets the system choose an app for the URL. With no app
                              // able to handle it, a toast is shown instead.
                              Intent intent = new Intent(Intent.ACTION_VIEW);
                              intent.setData(Uri.parse(url));
                              group.getContext().startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                              Toast.makeText(group.getContext(),
                                  R.string.p4_walkman_open_url_failed_hint, Toast.LENGTH_SHORT)
                                  .show();
                              e.printStackTrace();
                            }
                          }
                        })
                    .setNegativeButton(R.string.p4_walkman_open_url_dialog_neg,
                        new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                          }
                        });
                builder.buildAndShow();
              }
            }
          }
        });
      }
      // Returning true cancels the navigation inside the WebView for every URL reaching this
      // point, including non-web schemes, which also get no dialog.
      return true;
    }
  }

  /**
   * Returns once loading starts. The source arrives later through GetSrcFromPageCallback.
   */
  public void asyncGetMediaScrFromPage(final String webUrl) {
    loadUrl(webUrl);
  }

  @SuppressWarnings("deprecation")
  public void destroy() {
    // Every Throwable from removal or destroy is swallowed, so this method never throws.
    try {
      // Remove from parent view.
      ViewParent parent = webView.getParent();
      if (parent != null && parent instanceof ViewGroup) {
        ((ViewGroup) parent).removeView(webView);
      }
      webView.destroy();
    } catch (Throwable e) {
    }
  }

  private void loadUrl(String url) {
    if (GlobalConfig.isDebug()) {
      Log.d(TAG, "loadUrl: " + url);
    }
    webViewEventLogs.delete(0, webViewEventLogs.length());
    webViewEventLogs.append("; load url : ").append(url);
    // LOADING is set before loadUrl so that error and navigation callbacks fired by this load
    // already see it.
    state = WebViewSuitState.LOADING;
    webView.loadUrl(url);
  }

  public void reset() {
    webViewEventLogs.delete(0, webViewEventLogs.length());
    jsEventLogs.delete(0, jsEventLogs.length());
    state = WebViewSuitState.IDLE;
    try {
      // Loading is stopped first, then the page is replaced by about:blank so the old page no
      // longer runs. A NullPointerException from these calls is ignored.
      webView.stopLoading();
      webView.loadUrl(BLANK_URL);
    } catch (NullPointerException e) {
    }
  }

  private static boolean isWebUrl(String url) {
    for (int i = 0; i < WEB_URL_PREFIXS.length; i++) {
      if (url.startsWith(WEB_URL_PREFIXS[i])) {
        return true;
      }
    }
    return false;
  }

  public WebViewSuitState getState() {
    return state;
  }

  public WebView getWebView() {
    return webView;
  }

  public String getWebViewEventMessage() {
    return webViewEventLogs.toString();
  }

  public String getJsEventMessage() {
    return jsEventLogs.toString();
  }

  public void showNoNetworkView() {
    showNoNetworkAlertDialog();
  }

  private void showNoNetworkAlertDialog() {
    Resources resources = WalkmanUtility.getResources();
    // Shows a no-network dialog built from plugin strings, whose settings button opens system
    // settings through jumpToSetNetwork.
    PlatformInjectorContainer.getInjector().showDialog(
        webView.getContext(),
        resources.getString(R.string.p4_walkman_tip_no_network_title),
        resources.getString(R.string.p4_walkman_no_network),
        resources.getString(R.string.p4_walkman_i_know),
        null,
        null,
        null,
        resources.getString(R.string.p4_walkman_connection_network_setting),
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            jumpToSetNetwork(webView.getContext());
          }
        });
  }

  private void jumpToSetNetwork(Context context) {
    Intent intent = null;
    // Chooses the general settings screen when SystemUtil.aboveApiLevel reports true for
    // ICE_CREAM_SANDWICH, and the wireless settings screen otherwise.
    if (SystemUtil.aboveApiLevel(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
      intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
    } else {
      intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
    }
    // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or Android
    // refuses the start.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  private void handleWebViewError(int errorCode, String description, String failingUrl) {
    // Errors outside LOADING are ignored. After reset to IDLE nothing is recorded, and once in
    // ERROR, later errors of the same load are not logged.
    if (state != WebViewSuitState.LOADING) {
      return;
    }
    webViewEventLogs.append("\n description : ").append(description).append(",failingUrl : ")
        .append(failingUrl).append(",errorCode : ").append(errorCode);
    // ERROR lasts until the next loadUrl or reset changes the state.
    state = WebViewSuitState.ERROR;
  }

  public void jsOnPrepared(long duration) {
    // Each jsOn method forwards to the matching bridge call with the shared no-op response
    // callback.
    walkmanJsBridge.notifyPrepared(duration, responseCallback);
  }

  public void jsOnPlay() {
    walkmanJsBridge.notifyPlay(responseCallback);
  }

  public void jsOnPause() {
    walkmanJsBridge.notifyPause(responseCallback);
  }

  public void jsOnEnded() {
    walkmanJsBridge.notifyEnded(responseCallback);
  }

  public void jsOnProgressChange(long progress) {
    walkmanJsBridge.notifyProgressChange(progress, responseCallback);
  }

  public void jsOnBufferChange(long buffer) {
    walkmanJsBridge.notifyBufferChange(buffer, responseCallback);
  }

}
