/*
 * Plays one song at a time and keeps song players for the next songs prepared ahead, relaying the
 * current player's events to a single WalkmanCallback. prepare swaps the current player and
 * rebuilds the keyed player map from the requested song plus the provider's next songs. It then
 * moves the chosen player toward playback according to its state. Transport calls go only to the
 * current player. Progress and error events are posted to the main thread and read callback under
 * this object's lock, while state events run on the thread that changed the state.
 */
package com.brarofen.plugin.walkman.core.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brarofen.plugin.walkman.controller.Reason;
import com.brarofen.plugin.walkman.controller.SongListProvider;
import com.brarofen.plugin.walkman.core.Walkman;
import com.brarofen.plugin.walkman.core.webview.WebViewSuit;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.Track;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WalkmanAlbumPlayer implements Walkman {
  private static final String TAG = WalkmanAlbumPlayer.class.getSimpleName();

  private final Context context;
  private final SongListProvider songListProvider;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Holds one song player per song clientKey. syncSongPlayers releases and drops entries missing
   * from the latest song list.
   */
  private final Map<String, WalkmanSongPlayer> songPlayers = new HashMap<String, WalkmanSongPlayer>();
  /**
   * Only this player has the listeners attached; the others prepare without reporting.
   */
  private WalkmanSongPlayer currentPlayer;

  private WalkmanCallback callback;

  public WalkmanAlbumPlayer(Context context, SongListProvider songListProvider) {
    this.context = context;
    this.songListProvider = songListProvider;
  }

  @Override
  public void setCallback(WalkmanCallback walkmanCallback) {
    // The posted progress and error runnables take this same lock before reading callback.
    synchronized (this) {
      callback = walkmanCallback;
    }
  }

  @Override
  public void prepare(Song song) {
    if (currentPlayer == null || currentPlayer.getSong() != song) {
      if (currentPlayer != null) {
        // Detaching listeners first keeps the old player's pause and later events from reaching
        // the callback.
        releasePlayer(currentPlayer);

        if (currentPlayer.getState() == Player.State.STARTED) {
          currentPlayer.pause();
        }
      }

      // The requested song goes at index 0, ahead of the provider's songs, so its player is kept
      // or created first. add is called on the list the provider returned.
      List<Song> songs = songListProvider.getSongs(1);
      songs.add(0, song);
      syncSongPlayers(songs);

      currentPlayer = songPlayers.get(song.songBase.clientKey);
    }

    // Listeners are attached after syncing, so the PREPARING change caused by prepare calls inside
    // syncSongPlayers is not reported for this player.
    attachListeners(currentPlayer);

    // Moves the player one step toward playing. A ready, paused or finished player starts, and an
    // idle or stopped one prepares and later starts from the PREPARED callback. An errored one
    // re-reports its stored error, and PREPARING or STARTED need nothing.
    switch (currentPlayer.getState()) {
      case PREPARED:
      case PAUSED:
      case COMPLETED:
        currentPlayer.start();
        break;
      case ERROR:
        Player.ErrorMsg errorMsg = currentPlayer.getErrorMsg();
        if (errorMsg != null) {
          errorListener.onError(errorMsg.errorType, errorMsg.message, errorMsg.detail,
              errorMsg.extra, errorMsg.retryable);
        } else {
          errorListener.onError(WebViewSuit.ErrorType.MEDIA_PLAYER__ERROR, "unknown error", null, null, false);
        }
        break;
      case IDLE:
      case STOPPED:
        currentPlayer.prepare();
        break;
      case END:
        errorListener.onError(WebViewSuit.ErrorType.MEDIA_PLAYER__ERROR, "player already released", null, null, false);
        break;
      default:
        break;
    }
  }

  /**
   * Releases and removes every player whose key is absent from songs, then keeps or creates one
   * player per song. Example: map {a, b} with songs [c, b] releases a and keeps b, pausing it if
   * started or preparing it if idle or stopped. It then creates and prepares a player for c. A
   * repeated key reuses the player already in the map.
   */
  private void syncSongPlayers(List<Song> songs) {
    Iterator<Map.Entry<String, WalkmanSongPlayer>> iter =
        songPlayers.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry<String, WalkmanSongPlayer> entry = iter.next();
      String key = entry.getKey();
      boolean exists = false;
      for (Song newSong : songs) {
        if (key.equals(newSong.songBase.clientKey)) {
          exists = true;
          break;
        }
      }
      if (!exists) {
        entry.getValue().release();
        iter.remove();
      }
    }

    for (Song song : songs) {
      if (songPlayers.containsKey(song.songBase.clientKey)) {
        WalkmanSongPlayer player = songPlayers.get(song.songBase.clientKey);
        switch (player.getState()) {
          case STARTED:
            player.pause();
            continue;
          case IDLE:
          case STOPPED:
            player.prepare();
            continue;
          case END:
            // a released player is replaced by a new one below
            player.release();
            break;
          default:
            continue;
        }
      }

      WalkmanSongPlayer player = new WalkmanSongPlayer(context, song);
      player.prepare();
      songPlayers.put(song.songBase.clientKey, player);
    }
  }

  /**
   * Only detaches listeners; the player keeps its state and stays in the map.
   */
  private static void releasePlayer(WalkmanSongPlayer player) {
    player.setErrorListener(null);
    player.setStateListener(null);
    player.setProgressListener(null);
  }

  private void attachListeners(final WalkmanSongPlayer currentPlayer) {
    currentPlayer.setStateListener(stateListener);
    currentPlayer.setErrorListener(errorListener);
    currentPlayer.setProgressListener(progressListener);
  }

  @Override
  public void release() {
    for (WalkmanSongPlayer player : songPlayers.values()) {
      player.release();
    }
    songPlayers.clear();
  }

  @Override
  public void stop() {
    if (currentPlayer == null)  {
      return;
    }

    currentPlayer.stop();
  }

  @Override
  public void pause() {
    if (currentPlayer == null) {
      return;
    }

    currentPlayer.pause();
  }

  @Override
  public void resume() {
    if (currentPlayer == null) {
      return;
    }

    currentPlayer.resume();
  }

  @Override
  public void seekTo(int position) {
    if (currentPlayer == null) {
      return;
    }

    currentPlayer.seekTo(position);
  }

  @Override
  public Track getCurrentTrack() {
    return currentPlayer == null ? null :
        currentPlayer.getTrack();
  }

  @Override
  public int getCurrentPosition() {
    return currentPlayer == null ? 0 :
        currentPlayer.getPosition();
  }

  private Player.OnProgressUpdateListener progressListener = new Player.OnProgressUpdateListener() {
    @Override
    public void onProgress(final int position, final int duration) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (WalkmanAlbumPlayer.this) {
            if (callback != null) {
              callback.onProgressChange(position, duration);
            }
          }
        }
      });
    }

    @Override
    public void onBufferUpdate(final int percent) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (WalkmanAlbumPlayer.this) {
            if (callback != null) {
              callback.onBufferingUpdate(percent);
            }
          }
        }
      });
    }
  };

  private Player.OnErrorListener errorListener = new Player.OnErrorListener() {

    @Override
    public void onError(final WebViewSuit.ErrorType errorType, final String message, final String detail,
        final String extra, final boolean needContinue) {
      // needContinue is dropped here; the callback gets only the error details.
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (WalkmanAlbumPlayer.this) {
            if (callback != null) {
              callback.onError(errorType, message, detail, extra);
            }
          }
        }
      });
    }
  };

  private Player.OnStateChangeListener stateListener = new Player.OnStateChangeListener() {

    @Override
    public void onStateChanged(final Player.State newState, final Player.State oldState, boolean isInternal,
        Map<String, String> extra) {
      // Unlike the other listeners, this runs on whatever thread changed the state and reads
      // callback without the lock.
      if(callback == null) return;

      switch (newState) {
        case STARTED:
          // A start made through the player's own start or resume arrives with isInternal false
          // and is reported as a track change.
          if (isInternal) {
            callback.onStart();
          } else {
            callback.onTrackChange(currentPlayer.getTrack());
          }
          break;
        case PREPARING:
          callback.onSongChange(currentPlayer.getSong(),
              currentPlayer.getTrack());
          break;
        case PREPARED:
          // Starting here completes the path begun by prepare, so a prepare from IDLE or STOPPED
          // ends in playback once the media layer reports ready.
          callback.onPrepared();
          if (currentPlayer != null) {
            currentPlayer.start();
          }
          break;
        case COMPLETED:
          // A missing flag parses as false.
          boolean finished = Boolean.valueOf(extra.get("finished"));
          callback.onCompletion(finished);
          break;
        case PAUSED:
          if (isInternal) {
            callback.onStop(Reason.valueOf(extra.get("pause_reason")));
          }
          break;
      }
    }
  };
}
