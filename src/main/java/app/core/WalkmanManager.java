/*
 * Connects the app to the remote walkman playback service and mirrors its state for local
 * listeners. The constructor gets a client and connects. On connect, ConnectHandler caches the
 * service and its controls, installs LikeManagerStub and registers a WalkmanObserverStub, which
 * rewrites the shared state and snapshot and fans each event out through notifyAllListeners.
 * Commands go to the play control when it is bound; otherwise they start a reconnect and are
 * dropped, except playAlbum, which keeps its album as pending.
 */
package app.core;

import android.os.RemoteException;
import android.text.TextUtils;

import com.brarofen.base.log.Log;
import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.model.AlbumType;
import com.brarofen.plugin.walkman.aidl.ILikeListener;
import com.brarofen.plugin.walkman.aidl.IWalkmanDataControl;
import com.brarofen.plugin.walkman.aidl.IWalkmanObserver;
import com.brarofen.plugin.walkman.aidl.IWalkmanPlayControl;
import com.brarofen.plugin.walkman.aidl.IWalkmanService;
import com.brarofen.plugin.walkman.client.WalkmanClient;
import com.brarofen.plugin.walkman.client.WalkmanClientContainer;
import com.brarofen.plugin.walkman.controller.PlayMode;
import com.brarofen.plugin.walkman.controller.State;
import com.brarofen.plugin.walkman.model.Album;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.Track;

import java.util.List;

public class WalkmanManager {

  private IWalkmanService service;
  private IWalkmanDataControl dataControl;
  /**
   * Null until ConnectHandler binds, and null again after DisconnectHandler runs; ensureControl
   * takes null to mean not connected.
   */
  private IWalkmanPlayControl playControl;
  private IWalkmanObserver observer;
  private final WalkmanClient client;

  private WeakCollection<WalkmanListener> listeners = new WeakCollection<>();
  /**
   * Written by LikeManagerStub.registerListener; each registration replaces it.
   */
  LikeListenerAdapter likeListener;

  // set by external caller before playControl is ready
  private AlbumModel pendingAlbum;
  private int pendingPosition;
  /**
   * Also read by ConnectHandler on every connect and applied to the play control whenever it is
   * non-null.
   */
  private PlayMode playMode;
  /**
   * Set when playback starts, before the service confirms; findSongModel, the scene checks and
   * isCurrentAlbum read it.
   */
  private AlbumModel currentAlbum;

  /**
   * Live snapshot written by ConnectHandler and WalkmanObserverStub; posted actions get copies, so
   * later writes do not reach them.
   */
  PlaybackSnapshot snapshot = new PlaybackSnapshot();
  /**
   * Starts OFF; overwritten on connect and by each observer state callback.
   */
  State state = State.OFF;

  private WalkmanClient.ConnectCallback connectCallback;
  private WalkmanClient.DisconnectCallback disconnectCallback;

  public WalkmanManager() {
    Log.d("WalkmanManager", "instance");
    WalkmanClientContainer container = WalkmanClientContainer.getInstance();
    container.init(OksApp.getContext());
    client = container.getClient();
    // When the container yields no client, nothing is connected here.
    if (client != null) {
      switchClient(client);
    }
  }

  private void rebindClient() {
    switchClient(client);
  }

  /**
   * Starts any pending album first and clears it, so a second switch does not replay it; then
   * connects the client.
   */
  private void switchClient(WalkmanClient client) {
    if (pendingAlbum != null) {
      startPlayback(pendingAlbum, pendingPosition, null);
      pendingAlbum = null;
    }
    if (client != null) {
      connectClient(client, playMode);
    }
  }

  private void bindClient(WalkmanClient client) {
    connectClient(client, null);
  }

  /**
   * Installs fresh handlers on each call; any Throwable from connect is printed and swallowed,
   * leaving the controls null.
   */
  private void connectClient(WalkmanClient client, PlayMode playMode) {
    connectCallback = new ConnectHandler();
    disconnectCallback = new DisconnectHandler();
    try {
      client.connect(connectCallback, disconnectCallback);
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  public PlaybackSnapshot getSnapshot() {
    return snapshot;
  }

  public PlaybackSnapshot getPlayInfo() {
    return getSnapshot();
  }

  public State getState() {
    return state;
  }

  /**
   * True for any state other than IDLE and OFF.
   */
  public boolean isActive() {
    return state != State.IDLE && state != State.OFF;
  }

  /**
   * Reads the current album through the app-wide manager from OksApp, not through this instance.
   */
  public boolean isSceneAlbum() {
    return OksApp.getWalkmanManager().getCurrentAlbum() != null && AlbumType.SCENE == OksApp.getWalkmanManager().getCurrentAlbum().getAlbumType();
  }

  public boolean isSceneActive() {
    return isActive() && isSceneAlbum();
  }

  /**
   * The new listener gets one onStateChanged at once, with the live snapshot and the current state
   * as both old and new.
   */
  public void addListener(WalkmanListener listener) {
    listeners.add(listener);
    // trigger immediately
    notifyListener(listener, snapshot, state, state);
  }

  public void removeListener(WalkmanListener listener) {
    listeners.remove(listener);
  }

  private void notifyListener(WalkmanListener listener, PlaybackSnapshot snapshot, State oldState, State newState) {
    if (listener == null || newState == null) {
      return;
    }
    listener.onStateChanged(snapshot, oldState, newState);

  }

  /**
   * Takes the listener list now and posts it, so listeners run later on the handler's thread and
   * any listener added in between misses this event.
   */
  final void notifyAllListeners(ListenerAction action) {
    List<WalkmanListener> callbacks = listeners.toList();
    OksApp.getHandler().post(new CallbackNotifier(this, callbacks, action));
  }

  public void play() {
    if (ensureControl()) {
      return;
    }
    try {
      playControl.play();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns true after starting a rebind when no play control is bound, and callers then return
   * without sending the command; returns false only when playControl is set.
   */
  private boolean ensureControl() {
    if (playControl == null) {
      if (client == null) {
        rebindClient();
      } else {
        bindClient(client);
      }
      return true;
    }
    return false;
  }

  /**
   * Forwards to playControl.pause(); the request is dropped if the control is not bound yet.
   */
  public void pause() {
    if (ensureControl()) {
      return;
    }
    try {
      playControl.pause();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  public void skipToNext() {
    if (ensureControl()) {
      return;
    }
    try {
      playControl.next();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  public void seekTo(int progress) {
    if (ensureControl()) {
      return;
    }
    try {
      playControl.seekTo(progress);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  /**
   * Clears the shared snapshot and releases the remote player; state is not changed here.
   */
  public void stop() {
    snapshot.clear();
    if (service != null) {
      try {
        service.release();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Ends playback when the app exits.
   */
  public void cancel() {
    stop();
  }

  /**
   * Example: playAlbum(a, 3, m) with a client but no play control stores a and 3 and the mode m;
   * switchClient calls startPlayback(a, 3, null), clears the pending album and reconnects, and
   * ConnectHandler later applies m from the field.
   */
  public void playAlbum(AlbumModel album, int startSongPosition, PlayMode playMode) {
    Log.d("WalkmanManager", "play albumModel id " + album.getId() + " type " + album.getAlbumType() + " position " + startSongPosition);
    if (client == null) {
      pendingAlbum = album;
      pendingPosition = startSongPosition;
      this.playMode = playMode;
      rebindClient();
    } else if (playControl == null) {
      pendingAlbum = album;
      pendingPosition = startSongPosition;
      this.playMode = playMode;
      switchClient(client);
    } else {
      startPlayback(album, startSongPosition, playMode);
    }
  }

  /**
   * Does nothing without a client. The PlayAlbumConnectCallback's AlbumConvertTask converts the
   * album and hands it to the service; currentAlbum is set at once, before that conversion
   * finishes.
   */
  private void startPlayback(AlbumModel album, int startSongPosition, PlayMode playMode) {
    if (client == null) {
      return;
    }
    client.connect(new PlayAlbumConnectCallback(this, album, startSongPosition), null);
    setCurrentAlbum(album);

    // On the switchClient path the argument is null, and the stored playMode field is applied by
    // ConnectHandler instead.
    if (playMode != null && playControl != null) {
      try {
        playControl.setPlayMode(playMode);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }


  public void setCurrentAlbum(AlbumModel album) {
    if (currentAlbum == album) {
      return;
    }
    currentAlbum = album;
  }

  public AlbumModel getCurrentAlbum() {
    return currentAlbum;
  }

  public Album getServiceAlbum() {
    if (dataControl != null) {
      try {
        return dataControl.getCurrentAlbum();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Both sides must agree. Example: albumId 42 matches only when the service album's clientKey is
   * "42" and currentAlbum.getId() is also 42.
   */
  public boolean isCurrentAlbum(long albumId) {
    Album serviceAlbum = getServiceAlbum();
    return serviceAlbum != null && TextUtils.equals(String.valueOf(albumId), serviceAlbum.clientKey)
        && currentAlbum != null && currentAlbum.getId() == albumId;
  }

  public Track getCurrentTrack() {
    if (dataControl != null) {
      try {
        return dataControl.getCurrentTrack();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public Song getCurrentSong() {
    if (dataControl != null) {
      try {
        return dataControl.getCurrentSong();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Linear search by id; returns null when there is no album, the list is empty or no id matches.
   */
  public SongModel findSongModel(long songId) {
    if (currentAlbum == null || CollectionUtils.isEmpty(currentAlbum.getSongModels())) {
      return null;
    }
    for (SongModel songModel : currentAlbum.getSongModels()) {
      if (songModel.getId() == songId) {
        return songModel;
      }
    }
    return null;
  }

  /**
   * Tells the local observer the player was released, which sets state OFF and notifies listeners,
   * then unregisters the observer.
   */
  class DisconnectHandler implements WalkmanClient.DisconnectCallback {
    @Override
    public void onDisconnected(IWalkmanService service) {
      try {
        if (observer != null) {
          observer.onPlayerRelease();
          service.unregisterObserver(observer);
        }
      } catch (RemoteException e) {
        e.printStackTrace();
      }
      // Runs even after a RemoteException; the null controls make the next command reconnect.
      playControl = null;
      dataControl = null;
      connectCallback = null;
      disconnectCallback = null;
      observer = null;
    }
  }

  class ConnectHandler implements WalkmanClient.ConnectCallback {
    final WalkmanManager manager = WalkmanManager.this;

    @Override
    public void onConnected(IWalkmanService service) {
      // A null service leaves every field untouched.
      if (service == null) {
        return;
      }
      Log.d("WalkmanManager", "connected");
      try {
        WalkmanManager.this.service = service;

        playControl = service.getPlayControl();
        dataControl = service.getDataControl();

        service.setLikeManager(new LikeManagerStub(this));

        observer = new WalkmanObserverStub(this);
        service.registerObserver(observer);
        // The old local state is kept so a restore notification can report the move from it to the
        // service's state.
        final State oldState = state;
        state = service.getState();

        // Seeds the snapshot's album fields from the service; song and position are left to the
        // observer callbacks.
        Album serviceAlbum = dataControl.getCurrentAlbum();
        if (serviceAlbum != null) {
          WalkmanManager.this.snapshot.albumId = serviceAlbum.clientKey;
          WalkmanManager.this.snapshot.albumType = serviceAlbum.clientAlbumType;
          Log.d("WalkmanManager", "album initialized. albumModel id " + snapshot.albumId + " type " + snapshot.albumType);
        }
        if (playMode != null) {
          playControl.setPlayMode(playMode);
        }
        // Listeners are asked to restore only when the service is active and a local album is
        // known; the copy keeps later observer writes out of the posted action.
        if (state != State.OFF && state != State.IDLE && currentAlbum != null) {
          final PlaybackSnapshot snapshotClone = snapshot.copy();
          notifyAllListeners(new StateRestoreTask(this, snapshotClone, oldState));
        }
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Forwards like-list changes to the remote listener; a full list change is sent as the new ids.
   */
  static class LikeListenerAdapter implements SongCacheManager.Listener {

    private final ILikeListener listener;

    LikeListenerAdapter(ILikeListener listener) {
      this.listener = listener;
    }

    @Override
    public void onListChanged(List<Long> newList) {
      try {
        // A null list is sent as an empty array; otherwise each Long is unboxed in order, so [5,
        // 9] becomes {5, 9}.
        long[] ids = new long[newList == null ? 0 : newList.size()];
        for (int i = 0; i < ids.length; i++) {
          ids[i] = newList.get(i);
        }
        listener.onLikesChanged(ids);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onAdded(long songId) {
      try {
        listener.onLiked(songId);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onRemoved(long songId) {
      try {
        listener.onUnliked(songId);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
  }

  public interface WalkmanListener {
    void onReady();

    void onPreparingFail(PlaybackSnapshot snapshot);

    void onProgress(int position, int duration);

    void onStateChanged(PlaybackSnapshot snapshot, State oldState, State newState);

    void onTrackChanged(PlaybackSnapshot oldSnapshot, PlaybackSnapshot newSnapshot);

    void onPositionChanged(int index);
  }

  /**
   * An inner class, so WalkmanObserverStub builds instances with manager.new; listeners receive
   * copies, never the manager's live instance.
   */
  public class PlaybackSnapshot {
    public String albumId;
    public String albumType;
    public String songId;
    public int position;

    @Override
    public Object clone() {
      return copy();
    }

    @Override
    public String toString() {
      // Example: album "7", type "SCENE", song "12" and position 3 give
      // albumId=7&type=SCENE&songId=12&position=3.
      return "albumId=" + albumId + "&type=" + albumType + "&songId=" + songId + "&position=" + position;
    }

    private void clear() {
      albumId = null;
      albumType = null;
      songId = null;
      position = 0;
    }

    /**
     * The fields are strings and an int, so later writes to this snapshot do not change the copy.
     */
    public PlaybackSnapshot copy() {
      PlaybackSnapshot snapshot = new PlaybackSnapshot();
      snapshot.albumId = albumId;
      snapshot.albumType = albumType;
      snapshot.songId = songId;
      snapshot.position = position;
      return snapshot;
    }

  }

  /**
   * One listener call, packaged for CallbackNotifier to apply to each listener in turn.
   */
  interface ListenerAction {
    void accept(WalkmanListener callback);
  }


}
