/*
 * Defines the contract the song and source players share. It holds a set of lifecycle states,
 * three listener types for progress and buffering, errors, and state transitions, and a holder for
 * the last error.
 */
package com.brarofen.plugin.walkman.core.player;

import com.brarofen.plugin.walkman.core.webview.WebViewSuit;

import java.util.Map;

public interface Player {

  enum State {
    IDLE,       // idle
    PREPARING,  // prepare 自动切换
    PREPARED,   // prepare 成功回调, 调start自动切换
    STARTED,    // start 成功回调, 调pause自动切换
    PAUSED,     // pause 成功回调, 调start自动切换
    STOPPED,    // stop 成功回调, 调prepare自动切换
    COMPLETED,  // 播放结束, 调start切换
    END,        // 成功调用release
    ERROR;      // 出错回调
  }

  public static interface OnProgressUpdateListener {
    void onProgress(int currentPosition, int duration);
    void onBufferUpdate(int percent);
  }

  /**
   * needContinue marks an error the caller may get past by trying another source. Source players
   * set it when preparing fails.
   */
  public static interface OnErrorListener {
    public void onError(WebViewSuit.ErrorType errorType, String message, String detail, String extra,
        boolean needContinue);
  }

  public static interface OnStateChangeListener {
    public void onStateChanged(State newState, State oldState, boolean isInternal,
        Map<String, String> extra);
  }

  static class ErrorMsg {
    protected WebViewSuit.ErrorType errorType;
    protected String message;
    protected String detail;
    protected String extra;
    protected boolean retryable;
  }
}
