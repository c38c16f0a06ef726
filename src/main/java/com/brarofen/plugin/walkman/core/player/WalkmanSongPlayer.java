/*
 * Plays one song by trying its sources in order, wrapping a single source player at a time. The
 * constructor puts the current downloaded copy, if any, first in the song's source list and fixes
 * an iterator over that list. prepare and retryable errors advance the iterator. Transport calls
 * and state queries pass straight to the active source player. Its errors go through a filter that
 * picks between the next source, a reset, or reporting upward.
 */
package com.brarofen.plugin.walkman.core.player;

import android.content.Context;
import android.text.TextUtils;

import com.brarofen.plugin.walkman.client.PlatformInjectorContainer;
import com.brarofen.plugin.walkman.core.webview.WebViewSuit;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.SongSource;
import com.brarofen.plugin.walkman.model.SongSourceType;
import com.brarofen.plugin.walkman.model.Track;

import java.util.Iterator;
import java.util.List;

class WalkmanSongPlayer implements Player {

  private final Context context;
  private final Song song;
  /**
   * Shared by prepare and the error filter; a consumed source is not revisited, even after
   * release.
   */
  private final Iterator<SongSource> sourceIterator;
  private WalkmanSourcePlayer sourcePlayer;

  // listeners
  private Player.OnStateChangeListener stateListener;
  private Player.OnErrorListener errorListener;
  private Player.OnProgressUpdateListener progressListener;

  public WalkmanSongPlayer(Context context, Song song) {
    this.context = context;
    this.song = song;

    // The song's own source list is edited in place: a downloaded entry at index 0 is dropped and
    // replaced by the path the platform reports now. Example: [downloaded, A] with no current path
    // becomes [A].
    List<SongSource> sources = song.songBase.sources;

    if (sources.size() > 0
        && sources.get(0).type == SongSourceType.WEB_DOWNLOADED) {
      sources.remove(0);
    }

    String path = PlatformInjectorContainer.getInjector()
        .getDownloadedPath(song.songBase.clientKey);

    if (!TextUtils.isEmpty(path)) {
      sources.add(0, new SongSource(SongSourceType.WEB_DOWNLOADED,
          path, path, null, null));
    }

    // Taken after the edits so the iterator sees the final list.
    this.sourceIterator = this.song.songBase.sources.iterator();
  }

  public void prepare() {
    // An existing source is only re-prepared from IDLE or STOPPED. After release sets sourcePlayer
    // to null, prepare moves on to the next unused source.
    if (sourcePlayer != null) {
      if (sourcePlayer.getState() == State.STOPPED ||
          sourcePlayer.getState() == State.IDLE) {
        sourcePlayer.prepare();
      }
      return;
    }

    if (!sourceIterator.hasNext()) {
      return;
    }

    SongSource source = sourceIterator.next();
    playSource(source);
  }

  private void playSource(SongSource source) {
    // The new source gets whichever state and progress listeners this player holds now. Its errors
    // go to sourceErrorListener instead.
    sourcePlayer = new WalkmanSourcePlayer(context, song, source);
    sourcePlayer.setErrorListener(sourceErrorListener);
    sourcePlayer.setProgressListener(progressListener);
    sourcePlayer.setStateListener(stateListener);
    sourcePlayer.prepare();
  }

  private final OnErrorListener sourceErrorListener = new OnErrorListener() {
    @Override
    public void onError(WebViewSuit.ErrorType errorType, String message, String detail,
                        String extra, boolean needContinue) {
      // Retryable errors, which the source player raises for failures while preparing, move to the
      // next source. Once sources run out, the error goes up still marked retryable. Example:
      // sources [A, B] both failing while preparing tries B after A, then reports B's error.
      if (needContinue) {
        if (sourceIterator.hasNext()) {
          sourcePlayer.release();
          playSource(sourceIterator.next());
        } else {
          if (errorListener != null) {
            errorListener.onError(errorType, message, detail, extra, true);
          }
        }
      } else {
        // Non-retryable network errors stay here and call reset instead of being reported.
        if (errorType == WebViewSuit.ErrorType.NETWORK_ERROR) {
          sourcePlayer.reset();
        } else {
          if (errorListener != null) {
            errorListener.onError(errorType, message, detail, extra, false);
          }
        }
      }
    }
  };

  public void start() {
    if (sourcePlayer == null) {
      return;
    }

    sourcePlayer.start();
  }

  public void stop() {
    if (sourcePlayer == null) {
      return;
    }

    sourcePlayer.stop();
  }

  public void pause() {
    if (sourcePlayer == null) {
      return;
    }

    sourcePlayer.pause();
  }

  public void resume() {
    if (sourcePlayer == null) {
      return;
    }

    sourcePlayer.resume();
  }

  public void release() {
    if (sourcePlayer == null) {
      return;
    }

    sourcePlayer.release();
    sourcePlayer = null;
  }

  public void seekTo(int position) {
    if (sourcePlayer == null) {
      return;
    }

    sourcePlayer.seekTo(position);
  }

  public int getPosition() {
    return sourcePlayer == null ? 0 :
        sourcePlayer.getPosition();
  }

  public Track getTrack() {
    return sourcePlayer == null ? null :
        sourcePlayer.getTrack();
  }

  /**
   * Null before the first source exists or after release.
   */
  public State getState() {
    return sourcePlayer == null ? null :
        sourcePlayer.getState();
  }

  public Song getSong() {
    return song;
  }

  public ErrorMsg getErrorMsg() {
    return sourcePlayer == null ? null :
        sourcePlayer.getErrorMsg();
  }

  public void setStateListener(OnStateChangeListener listener) {
    stateListener = listener;
    if (sourcePlayer != null) {
      sourcePlayer.setStateListener(listener);
    }
  }

  /**
   * Not pushed to the source player, whose errors pass through sourceErrorListener.
   */
  public void setErrorListener(OnErrorListener listener) {
    errorListener = listener;
  }

  public void setProgressListener(OnProgressUpdateListener listener) {
    progressListener = listener;
    if (sourcePlayer != null) {
      sourcePlayer.setProgressListener(listener);
    }
  }
}
