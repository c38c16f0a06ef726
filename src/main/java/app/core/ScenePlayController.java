/*
 * Coordinates scene playlists with the player. The constructor registers a player listener and a
 * network listener. Scene loading is delegated to SceneController, which reports back through
 * onCurrentChanged and onSceneListChanged. Updates and prompt text are pushed to SceneListeners
 * kept in a WeakCollection. Playback starts either at once through playSceneAt or through a
 * PlayTask posted on the app handler with a 5-second delay. While a load is in progress, network
 * type changes decide whether to refetch, use the mobile-network cache or switch to pending
 * scenes.
 */
package app.core;

import android.net.NetworkInfo;

import com.brarofen.base.log.Log;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.scene.PendingReplaceOccasion;
import com.brarofen.musicx.model.SceneListWrapper;
import com.brarofen.musicx.model.ScenePlaylist;
import com.brarofen.musicx.receiver.ReceiverMonitor;
import com.brarofen.plugin.walkman.controller.PlayMode;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.message.BasicNameValuePair;

public class ScenePlayController implements SceneController.SceneChangeListener {

  public static interface SceneListener {
    void onSceneUpdate(SceneListWrapper sceneList, boolean isNetworkRescene);

    void onSceneTextChanged(String msg);
  }

  static final String TAG = ScenePlayController.class.getSimpleName();
  /**
   * Set true as soon as playSceneAt finds a current scene list, even if its playlist is then
   * empty. releasePlayer only stops the player while this is true.
   */
  private boolean playerActive;
  private WalkmanManager.WalkmanListener playerListener = new ScenePlayerListener(this);
  private WeakCollection<SceneListener> listeners = new WeakCollection<SceneListener>();
  /**
   * The most recently scheduled PlayTask, kept so it can be removed from the handler before a new
   * one is posted or on stop.
   */
  private PlayTask pendingPlay;
  final AtomicBoolean pendingFetch = new AtomicBoolean(false);
  private boolean loading = false;
  public SceneController sceneManager = new SceneController(this);
  private ReceiverMonitor.NetworkInfoListener networkListener;
  /**
   * Network code from currentNetworkType (-1, 0, 1 or -2). It is updated only after a change has
   * been handled.
   */
  private int lastNetworkType;

  public ScenePlayController() {
    WalkmanManager walkmanManager = OksApp.getWalkmanManager();
    walkmanManager.addListener(playerListener);

    networkListener = new NetworkChangeListener();
    // The initial network type is captured before the listener is registered, so the first
    // callback compares against the real prior state.
    lastNetworkType = currentNetworkType();
    ReceiverMonitor.getInstance().addListener(networkListener);

    Log.d(TAG, "walkman lastAlbum : " + walkmanManager.getCurrentAlbum());
  }

  public synchronized void fetchScene() {
    // A background refresh with a 15000 ms timeout and no completion callback. fetchSceneAndPlay
    // instead passes -1L and a FinishCallback.
    long timeout = 15000L;
    sceneManager.loadScene(timeout, null);
  }

  public synchronized void fetchSceneAndPlay(boolean showSceneText) {
    // loading must be set before the load starts, because NetworkChangeListener only reacts while
    // isLoading() is true. Only finishLoading clears it.
    loading = true;
    sceneManager.loadScene(-1L, new FinishCallback(this, showSceneText));
  }

  public synchronized boolean isLoading() {
    return loading;
  }

  public synchronized void playIfReady() {
    // With no scene to play, playback is not started and only pendingFetch is raised.
    if (!ScenePlaylistHelper.isEmpty(sceneManager.currentSceneList)) {
      playCurrentScene();
    } else {
      pendingFetch.set(true);
    }
  }

  /**
   * Returns whether the scene manager is currently requesting, not whether a scene list is
   * present.
   */
  public boolean hasScenes() {
    return sceneManager.isRequesting();
  }

  public SceneListWrapper getSceneList() {
    return sceneManager.currentSceneList;
  }

  public SceneListWrapper getNextScene() {
    return sceneManager.getPendingSceneList();
  }

  public SceneListWrapper getLastScene() {
    return sceneManager.mobileNetSceneList;
  }

  public void onPlayModeChanged(int newList) {
    // Listeners are notified with isNetworkRescene true, text is pushed, and a delayed play is
    // queued only when switchScene reports a switch.
    if (sceneManager.switchScene(newList)) {
      notifyListeners(true);
      dispatchSceneText();
      schedulePlay();
    }
  }

  @Override
  public void onCurrentChanged(SceneListWrapper sceneListWrapper, SceneListWrapper pendingReplace) {
    // An empty scene list stops the player before listeners are notified. notifyListeners then
    // sends no update, because it skips a null list.
    if (ScenePlaylistHelper.isEmpty(sceneListWrapper)) {
      releasePlayer();
    }
    notifyListeners(false);
    dispatchSceneText();
  }

  @Override
  public void onSceneListChanged(SceneListWrapper sceneListWrapper, SceneListWrapper pendingReplace) {
    dispatchSceneText();
  }

  public void addListener(SceneListener listener) {
    listeners.add(listener);
    // A newly added listener immediately gets the current state, including prompt text even when
    // there is no scene list.
    notifyListener(listener, false);
  }

  public void removeListener(SceneListener listener) {
    listeners.remove(listener);
  }

  public void cancelPendingPlay() {
    OksApp.getHandler().removeCallbacks(pendingPlay);
  }

  /**
   * The scene manager is released, the player stopped and any queued PlayTask removed before
   * finishLoading resets the loading flag and the scene manager.
   */
  public void stop() {
    sceneManager.release();

    releasePlayer();
    OksApp.getHandler().removeCallbacks(pendingPlay);
    finishLoading();
  }

  public void finishLoading() {
    loading = false;
    sceneManager.reset();
  }

  public void resumePlayback() {
    if (ScenePlaylistHelper.isEmpty(sceneManager.currentSceneList)) {
      refreshScene(false);
    }
  }

  public void checkNetwork() {
    networkListener.onNetworkChanged(NetworkUtil.getNetworkInfo(OksApp.getContext()));
  }

  private synchronized void releasePlayer() {
    if (playerActive) {
      Log.d(TAG, "walkman release!");
      OksApp.getWalkmanManager().stop();
      playerActive = false;
    }
  }

  final void playCurrentScene() {
    playSceneAt(0);
  }

  /**
   * Returns silently when there is no current list or its playlist is null or empty. Otherwise it
   * plays from songIndex with the playlist's default play mode.
   */
  private void playSceneAt(int songIndex) {
    if (sceneManager.currentSceneList == null) {
      return;
    }
    playerActive = true;
    ScenePlaylist playlist = sceneManager.currentSceneList.getCurrentPlaylist();
    if (playlist == null || playlist.getSongCount() == 0) {
      return;
    }
    OksApp.getWalkmanManager().playAlbum(playlist, songIndex,
        ScenePlaylistHelper.defaultPlayMode(playlist));
  }

  public void schedulePlay() {
    if (sceneManager.currentSceneList == null) {
      return;
    }
    // The previous task is removed first, so at most one delayed play is queued at a time.
    OksApp.getHandler().removeCallbacks(pendingPlay);

    ScenePlaylist playlist = sceneManager.currentSceneList.getCurrentPlaylist();
    if (playlist == null || playlist.getSongCount() == 0) {
      return;
    }
    // The start position comes from the playlist's next play index, captured now rather than when
    // the task runs 5000 ms later.
    int playIndex = playlist.getNextPlayIndex();
    pendingPlay = new PlayTask(playlist, playIndex, ScenePlaylistHelper.defaultPlayMode(playlist));
    OksApp.getHandler().postDelayed(pendingPlay, 5000);
  }

  class PlayTask implements Runnable {

    private final ScenePlaylist playlist;
    private final int index;
    private final PlayMode playMode;

    private PlayTask(ScenePlaylist playlist, int index, PlayMode playMode) {
      this.playlist = playlist;
      this.index = index;
      this.playMode = playMode;
    }

    @Override
    public void run() {
      // The task does nothing if the player already holds an album with this playlist's id, so the
      // same scene is not restarted.
      if (OksApp.getWalkmanManager().getCurrentAlbum() != null
          && OksApp.getWalkmanManager().getCurrentAlbum().getId() == playlist.id) {
        return;
      }
      // The switch is reported before playAlbum, because trackSwitch reads the current album as
      // the old scene id.
      trackSwitch(playlist.id);
      OksApp.getWalkmanManager().playAlbum(playlist, index, playMode);
      notifyListeners(false);
    }
  }

  private void trackSwitch(long nextId) {
    // A switch is reported only while the scene mode is active and an album is loaded.
    if (!OksApp.getWalkmanManager().isSceneActive() ||
        OksApp.getWalkmanManager().getCurrentAlbum() == null) {
      return;
    }
    long lastId = OksApp.getWalkmanManager().getCurrentAlbum().getId();
    reportSceneSwitch(lastId, nextId);
  }

  private void reportSceneSwitch(long lastId, long nextId) {
    // 切换前后ID没有变，不事件通知
    if (lastId == nextId) {
      return;
    }
    // Logs a "music/play/switch" event with manual=true and the old and new scene ids, then
    // reports the same pair to PlayLogger.
    OksApp.getLogManager().getEventLogger().onEvent("music",
        "play",
        "switch",
        EventParams.toParamMap(new BasicNameValuePair("manual", String.valueOf(true)),
            new BasicNameValuePair("old_scene_id", String.valueOf(lastId)),
            new BasicNameValuePair("new_scene_id", String.valueOf(nextId))));
    PlayLogger.reportSwitchScene(lastId, nextId);
  }

  // 网络类型：-1 无网络，0 移动网络，1 或 -2 wifi
  class NetworkChangeListener implements ReceiverMonitor.NetworkInfoListener {

    /**
     * Starts at 0, so the first check is never too frequent.
     */
    private long lastRefreshTime;

    private NetworkChangeListener() {}

    @Override
    public void onNetworkChanged(NetworkInfo info) {
      int nextType = currentNetworkType();
      Log.d(TAG, "network changed last : " + lastNetworkType + " next: " + nextType);

      // Only real type changes are handled, and branches run only while a load is in progress.
      // lastNetworkType is still updated when not loading.
      if (nextType != lastNetworkType) {
        if (isLoading()) {
          sceneManager.markNetChanged();
          // 从无网络->wifi
          if (lastNetworkType == -1 && isWifi(nextType)) {
            Log.d(TAG, "non network -> wifi");
            fetchSceneForNetwork();
            // 从无网络->3g
          } else if (lastNetworkType == -1
              && nextType == 0) {
            Log.d(TAG, "non network -> 3G");
            // 如果移动网络场景缓存不为空，则使用该缓存
            if (sceneManager.mobileNetSceneList != null) {
              sceneManager.replaceWithMobileNet();
            }
            // 否则重新拉取场景
            else {
              // 先检查时间间隔，过于频繁则不拉取
              if (isRefreshTooFrequent()) {
                // Returning here skips the update of lastNetworkType, so it stays -1 and the next
                // callback is again treated as coming from no network.
                return;
              }
              fetchSceneForNetwork();
            }
          }
          // wifi->3g 如果移动网络场景缓存不为空，则使用该缓存
          else if (isWifi(lastNetworkType) && nextType == 0) {
            Log.d(TAG, "wifi -> 3G");
            if (sceneManager.mobileNetSceneList != null) {
              sceneManager.replaceWithMobileNet();
            } else {
              updateSceneOnSwitch();
            }
          }
          // 3g ->wifi
          else if (lastNetworkType == 0 && isWifi(nextType)) {
            Log.d(TAG, "3G -> wifi");
            fetchSceneForNetwork();
          }
          // wifi -> 无网
          else if (isWifi(lastNetworkType) && nextType == -1) {
            Log.d(TAG, "wifi -> non network");
            updateSceneOnSwitch();
          }
          // 3g->无网络
          else {
            Log.d(TAG, "3G -> non network");
          }
        }
        lastNetworkType = nextType;
      }
    }

    public boolean isWifi(int type) {
      // Both 1 and -2 count as wifi.
      return (type == 1 || type == -2);
    }

    private boolean isRefreshTooFrequent() {
      long now = System.currentTimeMillis();
      // Uses a 120-second window, and the abs also blocks a clock that moved backwards. With the
      // last fetch at t, a check at t+90 s is blocked and leaves the time unchanged, while t+130 s
      // is allowed and recorded.
      boolean tooFrequent = Math.abs(now - lastRefreshTime) < 1000L * 120;
      // 未被拦截时记录本次拉取时间
      if (!tooFrequent) {
        lastRefreshTime = now;
      }
      Log.i(TAG, "check fetch too frequency : " + tooFrequent);
      return tooFrequent;
    }

    private void fetchSceneForNetwork() {
      // With no current scenes the controller fetches and plays with prompt text. Otherwise it
      // only refreshes in the background.
      if (ScenePlaylistHelper.isEmpty(getSceneList())) {
        fetchSceneAndPlay(true);
      } else {
        fetchScene();
      }
    }
  }

  private void updateSceneOnSwitch() {
    // Always shows the scene text. refreshScene uses the same occasion but passes its caller's
    // flag, and resumePlayback passes false.
    updateSceneNonNetwork(PendingReplaceOccasion.SWITCH_SONG, true);
  }

  private void refreshScene(boolean showSceneText) {
    updateSceneNonNetwork(PendingReplaceOccasion.SWITCH_SONG, showSceneText);
  }

  private void updateSceneNonNetwork(PendingReplaceOccasion occasion, boolean showSceneText) {
    Log.d(TAG, "updateSceneNonNetwork");
    // Pending scenes are set first. With no current list the controller switches to them at once,
    // but starts playback only when showSceneText is true.
    sceneManager.setPendingScenes(occasion);
    if (sceneManager.currentSceneList == null) {
      sceneManager.switchToPending();
      if (showSceneText) {
        playCurrentScene();
      }
    }
  }

  private void notifyListener(SceneListener listener, boolean isNetworkRescene) {
    // The scene update goes out only when a list exists, but the prompt text is always sent.
    // notifyListeners sends updates only.
    if (sceneManager.currentSceneList != null) {
      listener.onSceneUpdate(sceneManager.currentSceneList, isNetworkRescene);
    }
    listener.onSceneTextChanged(ScenePlaylistHelper.getPromptMessage(OksApp.getContext(),
        sceneManager.pendingReplace, sceneManager.currentSceneList));
  }

  private void notifyListeners(boolean isNetworkRescene) {
    if (sceneManager.currentSceneList != null) {
      for (SceneListener listener : listeners.toList()) {
        listener.onSceneUpdate(sceneManager.currentSceneList, isNetworkRescene);
      }
    }
  }

  void dispatchSceneText() {
    String text = ScenePlaylistHelper.getPromptMessage(OksApp.getContext(),
        sceneManager.pendingReplace, sceneManager.currentSceneList);
    for (SceneListener listener : listeners.toList()) {
      listener.onSceneTextChanged(text);
    }
  }

  public void addSceneListener(SceneController.SceneEventListener listener) {
    sceneManager.addListener(listener);
  }

  public void removeSceneListener(SceneController.SceneEventListener listener) {
    sceneManager.removeListener(listener);
  }

  private int currentNetworkType() {
    int ret = NetworkUtil.getNetworkType();
    // While the traffic switch is on, a mobile code is never reported. The none-to-3G and
    // wifi-to-3G branches cannot fire then, and 3G-to-wifi becomes a wifi-to-wifi change.
    if (ret == 0
        && AppSettings.FeatureSwitch2.isPlayWithTrafficEnabled()) {
      // treat a mobile connection as wifi while the switch is on.
      ret = 1;
    }
    return ret;
  }

}
