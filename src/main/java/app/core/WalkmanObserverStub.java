/*
 * Receives playback events from the walkman service and turns them into WalkmanManager state and
 * listener notifications. State callbacks go through updateState, which rewrites the manager's
 * shared state and snapshot and posts a StateChangeTask with a copy. Other events post their own
 * ListenerAction carrying copies or raw values. Album changes rewrite only the snapshot's album
 * fields, while song switches build fresh snapshots from their arguments and leave the shared one
 * untouched.
 */
package app.core;

import com.brarofen.base.log.Log;
import com.brarofen.plugin.walkman.aidl.IWalkmanObserver;
import com.brarofen.plugin.walkman.controller.PlayMode;
import com.brarofen.plugin.walkman.controller.Reason;
import com.brarofen.plugin.walkman.controller.State;
import com.brarofen.plugin.walkman.model.Album;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.Track;

class WalkmanObserverStub extends IWalkmanObserver.Stub {

  final WalkmanManager.ConnectHandler connectHandler;

  WalkmanObserverStub(WalkmanManager.ConnectHandler connectHandler) {
    this.connectHandler = connectHandler;
  }

  @Override
  public void onPlayerReady() {

  }

  @Override
  public void onPlayerRelease() {
    // Also called locally by DisconnectHandler; it clears the song id, resets position to 0 and
    // sets state OFF.
    updateState(State.OFF, null, 0);
  }

  @Override
  public void onPreparing(Song song, int positionInAlbum, Reason reason) {
    // The snapshot now names the song being prepared, so a following onPrepareFailed reports that
    // song.
    updateState(State.PREPARING, song, positionInAlbum);
    Log.d("WalkmanManager", "onPreparing songId " + connectHandler.manager.snapshot.songId + " position " + connectHandler.manager.snapshot.position);
  }

  /**
   * A preparing failure carries the current snapshot.
   */
  @Override
  public void onPrepareFailed(Song song, int positionInAlbum) {
    final WalkmanManager.PlaybackSnapshot snapshot = connectHandler.manager.snapshot.copy();
    connectHandler.manager.notifyAllListeners(new PreparingFailAction(this, snapshot));
    Log.d("WalkmanManager", "onPreparingFail songId " + connectHandler.manager.snapshot.songId + " position " + connectHandler.manager.snapshot.position);
  }

  @Override
  public void onPlayStart(Song song, int positionInAlbum, Track track) {
    updateState(State.PLAYING, song, positionInAlbum);
    Log.d("WalkmanManager", "onPlayStart songId " + connectHandler.manager.snapshot.songId + " position " + connectHandler.manager.snapshot.position);
  }

  @Override
  public void onPlayOver(Song song, int positionInAlbum) {
    // Listeners get the snapshot as it stood when the song ended; for a scene album,
    // PlayOverHandler.onPlayOver also runs.
    final WalkmanManager.PlaybackSnapshot snapshot = connectHandler.manager.snapshot.copy();
    connectHandler.manager.notifyAllListeners(new PlayOverAction(this, snapshot));
    if (connectHandler.manager.isSceneAlbum()) {
      PlayOverHandler.onPlayOver();
    }
    Log.d("WalkmanManager", "onPlayOver songId " + connectHandler.manager.snapshot.songId + " position " + connectHandler.manager.snapshot.position);
  }

  @Override
  public void onPause(Song song, int positionInAlbum, Reason reason) {
    updateState(State.PAUSE, song, positionInAlbum);
    Log.d("WalkmanManager", "onPause songId " + connectHandler.manager.snapshot.songId + " position " + connectHandler.manager.snapshot.position + " reason " + reason);
  }

  /**
   * A stop moves the state to IDLE.
   */
  @Override
  public void onStop(Song song, int positionInAlbum, Reason reason) {
    updateState(State.IDLE, song, positionInAlbum);
    Log.d("WalkmanManager", "onStop songId " + connectHandler.manager.snapshot.songId + " position " + connectHandler.manager.snapshot.position);
  }

  /**
   * A resume is reported as PLAYING, the same state as a play start.
   */
  @Override
  public void onResume(Song song, int positionInAlbum, Reason reason) {
    updateState(State.PLAYING, song, positionInAlbum);
    Log.d("WalkmanManager", "onResume songId " + connectHandler.manager.snapshot.songId + " position " + connectHandler.manager.snapshot.position);
  }

  @Override
  public void onAlbumChanged(Album album) {
    // A null album clears both album fields; song id and position keep their values.
    if (album != null) {
      connectHandler.manager.snapshot.albumId = album.clientKey;
      connectHandler.manager.snapshot.albumType = album.clientAlbumType;
    } else {
      connectHandler.manager.snapshot.albumId = null;
      connectHandler.manager.snapshot.albumType = null;
    }

    Log.d("WalkmanManager", "onAlbumChanged albumModel id " + connectHandler.manager.snapshot.albumId + " type " + connectHandler.manager.snapshot.albumType);
    connectHandler.manager.notifyAllListeners(new AlbumChangedAction(this));
  }

  @Override
  public void onPlayModeChanged(PlayMode playMode) {
    // Only logged: the manager's playMode field is not updated and no listener is notified.
    Log.d("WalkmanManager", "onPlayModeChange songId " + connectHandler.manager.snapshot.songId + " position " + connectHandler.manager.snapshot.position);
  }

  @Override
  public void onProgressChanged(int progress, int duration) {
    connectHandler.manager.notifyAllListeners(new ProgressAction(this, progress, duration));
  }

  @Override
  public void onBufferingProgressChanged(int index) {
    connectHandler.manager.notifyAllListeners(new ListIndexCallback(this, index));
  }

  @Override
  public String getObserverId() {
    // Taken from the WalkmanManager Class object, so every instance returns the same id.
    return String.valueOf(WalkmanManager.class.hashCode());
  }

  @Override
  public void onSongSwitched(Song fromSong, int fromPosition, Song toSong, int toPosition) {
    // Both snapshots take song and position from the arguments and the album fields from the
    // shared snapshot.
    WalkmanManager.PlaybackSnapshot fromSnapshot = buildSnapshot(fromSong, fromPosition);
    WalkmanManager.PlaybackSnapshot toSnapshot = buildSnapshot(toSong, toPosition);
    connectHandler.manager.notifyAllListeners(new PairDispatchCallback(this, fromSnapshot, toSnapshot));
  }

  /**
   * A missing song or songBase leaves songId null. Example: a switch to position 4 with song key
   * "s1" in album "7" gives albumId 7, songId s1 and position 4.
   */
  private WalkmanManager.PlaybackSnapshot buildSnapshot(Song toSong, int position) {
    WalkmanManager.PlaybackSnapshot fromSnapshot = connectHandler.manager.new PlaybackSnapshot();
    if (toSong != null && toSong.songBase != null) {
      fromSnapshot.songId = toSong.songBase.clientKey;
    }
    fromSnapshot.position = position;
    fromSnapshot.albumId = connectHandler.manager.snapshot.albumId;
    fromSnapshot.albumType = connectHandler.manager.snapshot.albumType;
    return fromSnapshot;
  }

  /**
   * The old state is read before it is overwritten, and the copy is taken after songId and
   * position are written, so the posted task sees the new values. A null song or songBase clears
   * songId.
   */
  private void updateState(final State newState, final Song song, int position) {
    final State oldState = connectHandler.manager.state;
    connectHandler.manager.state = newState;
    if (song != null && song.songBase != null) {
      connectHandler.manager.snapshot.songId = song.songBase.clientKey;
    } else {
      connectHandler.manager.snapshot.songId = null;
    }
    connectHandler.manager.snapshot.position = position;
    final WalkmanManager.PlaybackSnapshot snapshot = connectHandler.manager.snapshot.copy();
    connectHandler.manager.notifyAllListeners(new StateChangeTask(this, snapshot, oldState, newState));
  }
}
