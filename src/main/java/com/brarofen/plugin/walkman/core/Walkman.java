package com.brarofen.plugin.walkman.core;

import com.brarofen.plugin.walkman.controller.Reason;
import com.brarofen.plugin.walkman.core.webview.WebViewSuit;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.Track;

public interface Walkman {

  /**
   * Callbacks raised to the public player user for one song's playback lifecycle.
   */
  public static interface WalkmanCallback {

    /**
     * ready to play
     */
    void onPrepared();

    /**
     * before play
     */
    void onStart();

    /**
     * Progress as a current index out of a total.
     */
    void onProgressChange(int index, int total);

    /**
     * on buffer update
     */
    void onBufferingUpdate(int percent);

    /**
     * after play
     */
    void onStop(Reason type);

    /**
     * on error
     */
    void onError(WebViewSuit.ErrorType errorType, String errorMsg, String webViewEventMessage, String jsEventMessage);

    /**
     * on completion
     */
    void onCompletion(boolean isComplete);

    /**
     * on song updated ( user can use metadata to update his ui )
     */
    void onTrackChange(Track track);

    /**
     * Fired when the song changes, with the track being played for it.
     */
    void onSongChange(Song song, Track track);

  }

  void release();

  /**
   * Position is given in seconds here, unlike WalkmanInternal.seekTo, which takes milliseconds.
   */
  void seekTo(int inSeconds);

  void resume();

  void pause();

  void stop();

  void setCallback(WalkmanCallback callback);

  Track getCurrentTrack();

  void prepare(Song song);

  int getCurrentPosition();

}
