/*
 * Contract for a low-level playback engine: prepare a song from a source, then start, pause,
 * resume, seek and stop, and finally release. Results arrive asynchronously through
 * WalkmanInternalCallback.
 */
package com.brarofen.plugin.walkman.core;

import android.view.View;

import com.brarofen.plugin.walkman.core.webview.WebViewSuit;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.SongSource;

public interface WalkmanInternal {

  public static interface WalkmanInternalCallback {

    void onPrepared();

    void onBufferingUpdate(int percent);

    /**
     * onError
     */
    void onError(WebViewSuit.ErrorType errorType, String errorMsg, String webViewEventMessage, String jsEventMessage);

    /**
     * on completion
     */
    void onCompletion(boolean isComplete);

  }

  int getPosition();

  View getWebView();

  void start();

  /**
   * The media-player implementation passes this value straight to MediaPlayer.seekTo, which takes
   * milliseconds.
   */
  void seekTo(int inMills);

  void resume();

  void pause();

  boolean isPlaying();

  int getDuration();

  void stop();

  void release();

  void setCallback(WalkmanInternalCallback callback);

  void prepare(SongSource songSource, Song song);

  /**
   * In the media-player implementation this is the milliseconds from prepareAsync to onPrepared,
   * or 0 after an error.
   */
  long getPrepareCost();

  String getUri();

  String getDestProvider();

}
