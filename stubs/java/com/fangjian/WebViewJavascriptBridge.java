package com.fangjian;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the WebViewJavascriptBridge library (com.fangjian): passes messages both ways
 * between a page's script and Java handlers.
 * <p>
 * Page to Java: the page calls the JavascriptInterface {@code _WebViewJavascriptBridge}:
 * {@code _handleMessageFromJs(data, responseId, responseData, callbackId, handlerName)}. With a
 * responseId it answers an earlier {@link #callHandler}; otherwise it goes to the handler
 * registered under handlerName (or the default handler), whose reply is sent back to the page's
 * callbackId. Java to page: {@code window.WebViewJavascriptBridge._handleMessageFromJava(json)}
 * with {@code {handlerName, data, callbackId}} or {@code {responseId, responseData}}. The page
 * carries the script side (the stand-in server's song page has it).
 */
public class WebViewJavascriptBridge {

  /** Receives the other side's reply. */
  public interface WVJBResponseCallback {
    void callback(String data);
  }

  /** Handles a message from the page; reply through the given callback. */
  public interface WVJBHandler {
    void handle(String data, WVJBResponseCallback responseCallback);
  }

  private final WebView webView;
  private final WVJBHandler defaultHandler;
  private final Map<String, WVJBHandler> handlers = new HashMap<String, WVJBHandler>();
  private final Map<String, WVJBResponseCallback> callbacks = new HashMap<String, WVJBResponseCallback>();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private long uniqueId = 0;

  public WebViewJavascriptBridge(Context context, WebView webView, WVJBHandler handler) {
    this.webView = webView;
    this.defaultHandler = handler;
    webView.getSettings().setJavaScriptEnabled(true);
    webView.addJavascriptInterface(new JsInterface(), "_WebViewJavascriptBridge");
  }

  public void registerHandler(String handlerName, WVJBHandler handler) {
    synchronized (handlers) {
      handlers.put(handlerName, handler);
    }
  }

  /** Calls the page's handler handlerName with data; its reply goes to responseCallback. */
  public void callHandler(String handlerName, String data, WVJBResponseCallback responseCallback) {
    JSONObject message = new JSONObject();
    try {
      message.put("handlerName", handlerName);
      message.put("data", data);
      if (responseCallback != null) {
        String callbackId = "java_cb_" + (++uniqueId);
        synchronized (callbacks) {
          callbacks.put(callbackId, responseCallback);
        }
        message.put("callbackId", callbackId);
      }
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    dispatchToJs(message);
  }

  private void dispatchToJs(JSONObject message) {
    final String script = "javascript:WebViewJavascriptBridge._handleMessageFromJava("
        + JSONObject.quote(message.toString()) + ");";
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        webView.loadUrl(script);
      }
    });
  }

  /** Runs a message from the page on the main thread. */
  void handleMessageFromJs(final String data, String responseId, final String responseData,
      final String callbackId, String handlerName) {
    final WVJBResponseCallback target;
    final WVJBHandler handler;
    if (responseId != null) {
      synchronized (callbacks) {
        target = callbacks.remove(responseId);
      }
      handler = null;
    } else {
      target = null;
      synchronized (handlers) {
        WVJBHandler h = handlerName != null ? handlers.get(handlerName) : null;
        handler = h != null ? h : defaultHandler;
      }
    }
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (target != null) {
          target.callback(responseData);
        } else if (handler != null) {
          handler.handle(data, callbackId == null ? null : new WVJBResponseCallback() {
            @Override
            public void callback(String reply) {
              JSONObject message = new JSONObject();
              try {
                message.put("responseId", callbackId);
                message.put("responseData", reply);
              } catch (JSONException e) {
                throw new IllegalStateException(e);
              }
              dispatchToJs(message);
            }
          });
        }
      }
    });
  }

  class JsInterface {
    @JavascriptInterface
    public void _handleMessageFromJs(String data, String responseId, String responseData,
        String callbackId, String handlerName) {
      handleMessageFromJs(data, responseId, responseData, callbackId, handlerName);
    }
  }
}
