/*
 * Links a WebView page's JavaScript to native code through WebViewJavascriptBridge, in both
 * directions. The page sends two named messages. "onmediafound" carries JSON parsed into
 * WalkmanJsAudioInfo, and "onstagechange" carries a plain string; both are handed to the listener,
 * then answered with a JSON return model whose error is 0. Native code calls the page's
 * "onprepared", "onplay", "onpause", "onended", "onprogresschange" and "onbufferchange" handlers
 * through the notify methods. Payloads are either an empty string or a WalkmanJsStateInfo whose
 * unused fields are -1. The handlers are registered in the constructor, right after the bridge is
 * created.
 */
package com.brarofen.plugin.walkman.core.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.fangjian.WebViewJavascriptBridge;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.log.Log;
import com.brarofen.plugin.walkman.utils.WalkmanUtils;
import com.google.gson.JsonParseException;

public class WalkmanJsBridge implements WalkmanJsInterface {

  public static final String TAG = WalkmanJsBridge.class.getSimpleName();

  /**
   * Receives what the page reports. Calls arrive through the synchronized notify methods, so each
   * one holds this bridge's lock.
   */
  public static interface OnWalkmanJsCallbackListener {
    void onStageChange(String stage);

    void onAudioInfo(WalkmanJsAudioInfo info);
  }

  private final OnWalkmanJsCallbackListener callbackListener;

  private final WebViewJavascriptBridge bridge;

  public WalkmanJsBridge(Context context, WebView webView,
      OnWalkmanJsCallbackListener callbackListener) {
    this.callbackListener = callbackListener;
    // DefaultHandler is passed as the bridge's default handler, next to the named handlers
    // registered below.
    bridge = new WebViewJavascriptBridge(context, webView, new DefaultHandler());
    registerHandlers();
  }

  private void registerHandlers() {
    bridge.registerHandler("onmediafound", new WebViewJavascriptBridge.WVJBHandler() {

      @Override
      public void handle(String data, WebViewJavascriptBridge.WVJBResponseCallback responseCallback) {
        if (GlobalConfig.isDebug()) {
          Log.d(TAG, "[onmediafound] data :" + data);
        }
        // Empty or null data returns before any reply, so the page's response callback is never
        // called.
        if (TextUtils.isEmpty(data))
          return;
        // A JSON payload that does not parse into WalkmanJsAudioInfo is logged and dropped, before
        // any listener is notified.
        WalkmanJsAudioInfo audioInfo;
        try {
          audioInfo = WalkmanUtils.getGson().fromJson(data, WalkmanJsAudioInfo.class);
        } catch (JsonParseException e) {
          Log.e(TAG, "[onmediafound] bad data", e);
          return;
        }
        // The listener is notified before the page gets its reply.
        notifyAudioInfo(audioInfo);
        if (responseCallback != null) {
          // Gson writes the public fields by name, so the reply is {"error":0,"msg":""}. The
          // static serialVersionUID is not written.
          responseCallback.callback(WalkmanUtils.getGson().toJson(new WalkmanJsReturnModel(0, "")));
        }
      }
    });

    bridge.registerHandler("onstagechange", new WebViewJavascriptBridge.WVJBHandler() {

      @Override
      public void handle(String data, WebViewJavascriptBridge.WVJBResponseCallback responseCallback) {
        if (GlobalConfig.isDebug()) {
          Log.d(TAG, "[onstagechange] data :" + data);
        }
        if (TextUtils.isEmpty(data))
          return;
        // The stage is passed through as the raw string, without parsing.
        notifyStageChange(data);
        if (responseCallback != null) {
          responseCallback.callback(WalkmanUtils.getGson().toJson(new WalkmanJsReturnModel(0, "")));
        }
      }
    });
  }

  /**
   * All notify methods synchronize on this bridge, so listener callbacks and outgoing page calls
   * never run at the same time.
   */
  public synchronized void notifyStageChange(String stage) {
    if (callbackListener != null) {
      callbackListener.onStageChange(stage);
    }
  }

  public synchronized void notifyAudioInfo(WalkmanJsAudioInfo audioInfo) {
    if (callbackListener != null) {
      callbackListener.onAudioInfo(audioInfo);
    }
  }

  public synchronized void notifyPrepared(long duration, WebViewJavascriptBridge.WVJBResponseCallback responseCallback) {
    // -1 marks fields this event does not carry. For example, notifyPrepared(180000) sends
    // {"duration":180000,"played":-1,"buffered":-1}.
    WalkmanJsStateInfo info = new WalkmanJsStateInfo(duration, -1, -1);
    bridge.callHandler("onprepared", WalkmanUtils.getGson().toJson(info), responseCallback);
  }

  public synchronized void notifyPlay(WebViewJavascriptBridge.WVJBResponseCallback responseCallback) {
    // Play, pause and ended events send an empty string as their data.
    bridge.callHandler("onplay", "", responseCallback);
  }

  public synchronized void notifyPause(WebViewJavascriptBridge.WVJBResponseCallback responseCallback) {
    bridge.callHandler("onpause", "", responseCallback);
  }

  public synchronized void notifyEnded(WebViewJavascriptBridge.WVJBResponseCallback responseCallback) {
    bridge.callHandler("onended", "", responseCallback);
  }

  public synchronized void notifyProgressChange(long progress, WebViewJavascriptBridge.WVJBResponseCallback responseCallback) {
    // Only played is set here. A progress of 42 sends {"duration":-1,"played":42,"buffered":-1}.
    WalkmanJsStateInfo info = new WalkmanJsStateInfo(-1, progress, -1);
    bridge.callHandler("onprogresschange", WalkmanUtils.getGson().toJson(info), responseCallback);
  }

  public synchronized void notifyBufferChange(long buffer, WebViewJavascriptBridge.WVJBResponseCallback responseCallback) {
    // Only buffered is set; duration and played stay -1.
    WalkmanJsStateInfo info = new WalkmanJsStateInfo(-1, -1, buffer);
    bridge.callHandler("onbufferchange", WalkmanUtils.getGson().toJson(info), responseCallback);
  }

  class DefaultHandler implements WebViewJavascriptBridge.WVJBHandler {

    @Override
    public void handle(String data, WebViewJavascriptBridge.WVJBResponseCallback responseCallback) {
      // Logs the message and answers with a fixed text string when the page supplied a callback.
      Log.d(TAG, "Received message from javascript: " + data);
      if (null != responseCallback) {
        responseCallback.callback("Java said:Right back atcha");
      }
    }

  }

}
