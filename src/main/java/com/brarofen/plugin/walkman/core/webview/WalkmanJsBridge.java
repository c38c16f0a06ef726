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

  public static interface OnWalkmanJsCallbackListener {
    void onStageChange(String stage);

    void onAudioInfo(WalkmanJsAudioInfo info);
  }

  private final OnWalkmanJsCallbackListener callbackListener;

  private final WebViewJavascriptBridge bridge;

  public WalkmanJsBridge(Context context, WebView webView,
      OnWalkmanJsCallbackListener callbackListener) {
    this.callbackListener = callbackListener;
    // Messages from the page with no registered handler go to DefaultHandler.
    bridge = new WebViewJavascriptBridge(context, webView, new DefaultHandler());
    registerHandlers();
  }

  private void registerHandlers() {
    bridge.registerHandler("onmediafound", new WebViewJavascriptBridge.if_() {

      @Override
      public void ___3(String data, WebViewJavascriptBridge.u2ca function) {
        if (GlobalConfig.isDebug()) {
          Log.d(TAG, "[onmediafound] data :" + data);
        }
        // Empty payloads are dropped without a reply to the page.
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
        notifyAudioInfo(audioInfo);
        if (function != null) {
          // Replies error 0 with an empty message once the audio info has been handed to the
          // listener.
          function.___3(WalkmanUtils.getGson().toJson(new WalkmanJsReturnModel(0, "")));
        }
      }
    });

    bridge.registerHandler("onstagechange", new WebViewJavascriptBridge.if_() {

      @Override
      public void ___3(String data, WebViewJavascriptBridge.u2ca function) {
        if (GlobalConfig.isDebug()) {
          Log.d(TAG, "[onstagechange] data :" + data);
        }
        if (TextUtils.isEmpty(data))
          return;
        // The raw stage string is passed on without parsing.
        notifyStageChange(data);
        if (function != null) {
          function.___3(WalkmanUtils.getGson().toJson(new WalkmanJsReturnModel(0, "")));
        }
      }
    });
  }

  /**
   * The notify methods are synchronized on this bridge, so listener callbacks and outgoing calls
   * do not interleave.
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

  public synchronized void notifyPrepared(long duration, WebViewJavascriptBridge.u2ca function) {
    // Unused fields are sent as -1; for example, a prepared event for 180000 gives duration
    // 180000, played -1, buffered -1.
    WalkmanJsStateInfo info = new WalkmanJsStateInfo(duration, -1, -1);
    bridge.callHandler("onprepared", WalkmanUtils.getGson().toJson(info), function);
  }

  public synchronized void notifyPlay(WebViewJavascriptBridge.u2ca function) {
    // Play, pause and ended events carry an empty payload.
    bridge.callHandler("onplay", "", function);
  }

  public synchronized void notifyPause(WebViewJavascriptBridge.u2ca function) {
    bridge.callHandler("onpause", "", function);
  }

  public synchronized void notifyEnded(WebViewJavascriptBridge.u2ca function) {
    bridge.callHandler("onended", "", function);
  }

  public synchronized void notifyProgressChange(long progress, WebViewJavascriptBridge.u2ca function) {
    WalkmanJsStateInfo info = new WalkmanJsStateInfo(-1, progress, -1);
    bridge.callHandler("onprogresschange", WalkmanUtils.getGson().toJson(info), function);
  }

  public synchronized void notifyBufferChange(long buffer, WebViewJavascriptBridge.u2ca function) {
    WalkmanJsStateInfo info = new WalkmanJsStateInfo(-1, -1, buffer);
    bridge.callHandler("onbufferchange", WalkmanUtils.getGson().toJson(info), function);
  }

  class DefaultHandler implements WebViewJavascriptBridge.if_ {

    @Override
    public void ___3(String data, WebViewJavascriptBridge.u2ca function) {
      Log.d(TAG, "Received message from javascript: " + data);
      if (null != function) {
        // The sender of an unhandled message gets a fixed reply string.
        function.___3("Java said:Right back atcha");
      }
    }

  }

}
