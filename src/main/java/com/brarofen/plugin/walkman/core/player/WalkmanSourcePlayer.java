/*
 * Plays one source of a song through a WalkmanMediaPlayer, keeping its own lifecycle state and
 * ignoring most calls the current state does not allow. Transport methods call the media layer and
 * then set the state themselves. The media layer's callbacks move it to PREPARED, COMPLETED or
 * ERROR and fill the Track with what the media layer reports. A handler on the constructing
 * thread's looper polls position every 200 ms from start until stop, completion, error or release.
 * Every state change goes to the state listener with a flag telling whether it came from a
 * callback.
 */
package com.brarofen.plugin.walkman.core.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brarofen.plugin.walkman.WalkmanUtility;
import com.brarofen.plugin.walkman.core.WalkmanInternal;
import com.brarofen.plugin.walkman.core.mediaplayer.WalkmanMediaPlayer;
import com.brarofen.plugin.walkman.core.webview.ActiveWebViewHolder;
import com.brarofen.plugin.walkman.core.webview.WebViewSuit;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.SongSource;
import com.brarofen.plugin.walkman.model.Track;

import java.util.HashMap;
import java.util.Map;

import static com.brarofen.plugin.walkman.core.player.Player.State.*;

class WalkmanSourcePlayer implements Player {

  private final Context context;
  private final Song song;
  private final SongSource source;
  private final Track track;
  private final WalkmanInternal internal;
  private State state;

  // listeners
  private OnStateChangeListener stateListener;
  private OnErrorListener errorListener;
  private OnProgressUpdateListener progressListener;
  private ErrorMsg errorMsg;

  public WalkmanSourcePlayer(Context context, Song song, SongSource source) {
    this.context = context;
    this.song = song;
    this.source = source;
    this.track = buildTrack(source);
    // handler and internalCallback are field initializers, so they already exist when the
    // constructor body runs even though they are declared below.
    this.internal = new WalkmanMediaPlayer(context, handler);
    this.internal.setCallback(internalCallback);

    setState(IDLE, false);
  }

  private static Track buildTrack(SongSource source) {
    Track track = new Track();
    track.uri = source.uri;
    track.originUri = source.originUri;
    track.provider = source.provider;
    track.sourceType = source.type;
    return track;
  }

  private void scheduleProgress() {
    // Cancelling first keeps a single polling chain alive when start is called again after a
    // pause.
    cancelProgress();
    handler.sendEmptyMessage(0x01);
  }

  private void cancelProgress() {
    handler.removeMessages(0x01);
  }

  public void prepare() {
    if (!canTransitionFrom(IDLE, STOPPED)) {
      return;
    }

    internal.prepare(source, song);
    setState(PREPARING, false);
  }

  public void start() {
    if (!canTransitionFrom(PREPARED, PAUSED, COMPLETED)) {
      return;
    }

    internal.start();
    setState(STARTED, false);
    scheduleProgress();

    // The active web view is switched to this source's web view on the main thread.
    WalkmanUtility.getMainHandler().post(new Runnable() {
      @Override
      public void run() {
        ActiveWebViewHolder.getInstance().setActiveView(internal.getWebView());
      }
    });
  }

  public void stop() {
    if (!canTransitionFrom(COMPLETED, STARTED, PREPARED, PAUSED)) {
      return;
    }

    internal.stop();
    setState(STOPPED, false);
    cancelProgress();
  }

  public void pause() {
    if (!canTransitionFrom(STARTED)) {
      return;
    }

    internal.pause();
    // Polling is not cancelled here; it keeps running and skips reports while the media layer is
    // not playing, so resume needs no reschedule.
    setState(PAUSED, false);
  }

  public void resume() {
    if (!canTransitionFrom(PAUSED)) {
      return;
    }

    internal.resume();
    setState(STARTED, false);
  }

  public void reset() {
  }

  public void release() {
    cancelProgress();
    internal.setCallback(null);
    internal.release();
    setState(END, false);
  }

  public void seekTo(int position) {
    // STOPPED is excluded here, though getPosition still reads the media layer when stopped.
    if (isInStates(IDLE, PREPARING, END, ERROR, STOPPED)) {
      return;
    }

    internal.seekTo(position);
  }

  public int getPosition() {
    if (isInStates(IDLE, PREPARING, END, ERROR)) {
      return 0;
    }

    return internal.getPosition();
  }

  public Track getTrack() {
    return track;
  }

  public ErrorMsg getErrorMsg() {
    return errorMsg;
  }

  public State getState() {
    return state;
  }

  /**
   * True when the current state matches any given state; an empty or null list gives false.
   */
  private boolean canTransitionFrom(Player.State... states) {
    if (states == null || states.length == 0) {
      return false;
    }

    for (State state : states) {
      if (this.state == state) {
        return true;
      }
    }

    return false;
  }

  private boolean isInStates(Player.State... states) {
    if (states == null || states.length == 0) {
      return false;
    }

    for (State state : states) {
      if (this.state == state) {
        return true;
      }
    }

    return false;
  }

  private void setState(State newState, boolean isInternal) {
    updateState(newState, isInternal, null);
  }

  private void updateState(State newState, boolean isInternal, Map<String, String> extra) {
    // Setting the same state again reports nothing, so a second ERROR still reaches the error
    // listener but not the state listener.
    if (this.state == newState) {
      return;
    }

    State last = this.state;
    this.state = newState;

    if (stateListener != null) {
      stateListener.onStateChanged(newState, last, isInternal, extra);
    }
  }

  public void setStateListener(OnStateChangeListener listener) {
    stateListener = listener;
  }

  public void setErrorListener(OnErrorListener listener) {
    errorListener = listener;
  }

  public void setProgressListener(OnProgressUpdateListener listener) {
    progressListener = listener;
  }

  private final WalkmanInternal.WalkmanInternalCallback internalCallback =
      new WalkmanInternal.WalkmanInternalCallback() {

        @Override
        public synchronized void onPrepared() {
          if (!canTransitionFrom(PREPARING)) {
            return;
          }

          fillTrack(true);

          setState(PREPARED, true);
        }

        @Override
        public synchronized void onCompletion(boolean finished) {
          if (!canTransitionFrom(STARTED)) {
            return;
          }

          Map<String, String> extra = new HashMap<String, String>();
          extra.put("finished", String.valueOf(finished));
          updateState(COMPLETED, true, extra);

          cancelProgress();
        }

        @Override
        public synchronized void onBufferingUpdate(int percent) {
          if (progressListener != null) {
            progressListener.onBufferUpdate(percent);
          }
        }

        @Override
        public synchronized void onError(WebViewSuit.ErrorType errorType, String message, String detail,
            String extra) {
          // Only a failure during PREPARING is retryable; in that case fillTrack skips the
          // duration.
          boolean needContinue = state == PREPARING;

          // onError 后，录制一些信息
          fillTrack(!needContinue);

          setState(ERROR, true);
          cancelProgress();

          // The listener runs before errorMsg is replaced, so reading getErrorMsg inside it
          // returns the previous error, or null on the first.
          if (errorListener != null) {
            errorListener.onError(errorType, message, detail, extra, needContinue);
          }

          errorMsg = new ErrorMsg();
          errorMsg.errorType = errorType;
          errorMsg.message = message;
          errorMsg.detail = detail;
          errorMsg.extra = extra;
          errorMsg.retryable = needContinue;
        }

        private void fillTrack(boolean hasDuration) {
          if (!TextUtils.isEmpty(internal.getDestProvider())) {
            track.provider = internal.getDestProvider();
          }

          if (!TextUtils.isEmpty(internal.getUri())) {
            track.uri = internal.getUri();
          }

          if (hasDuration) {
            // Integer division by 1000 truncates; for example, 215500 becomes 215.
            track.duration = internal.getDuration() / 1000;
          }

          track.currSongReadyCost = internal.getPrepareCost();
        }
      };

  /**
   * Uses the constructing thread's looper, so progress polling runs on that thread.
   */
  private final Handler handler = new Handler(Looper.myLooper()) {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0x01:
          // In these states the chain ends here instead of rescheduling; a later start begins a
          // new one.
          if (isInStates(PREPARING, IDLE, END, ERROR)) {
            break;
          }

          if (internal.isPlaying() && progressListener != null) {
            progressListener.onProgress(internal.getPosition(), internal.getDuration());
          }

          // Each tick schedules the next, giving a report every 200 ms while playing.
          handler.sendEmptyMessageDelayed(0x01, 200);
          break;
      }

      super.handleMessage(msg);
    }
  };
}
