/*
 * Holds the current scene playlist list and an optional pending replacement, and swaps the pending
 * list in when switchToPending is called, or at once for the IMMEDIATELY occasion. loadScene
 * raises requestCount and sends onStart to weakly held listeners. releaseLoad and
 * releaseLoadSuccess lower the count and broadcast the outcome. Each change to the pending or
 * current list is reported to the single SceneChangeListener passed to the constructor.
 * shouldRefresh combines lastRequestTime, the network-change flag and the cache state to decide
 * whether existing results are still fresh.
 */
package app.core;

import com.brarofen.base.log.Log;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.scene.PendingReplaceOccasion;
import com.brarofen.musicx.manager.scene.SceneFetcher;
import com.brarofen.musicx.manager.tracker.ActivityRecognizer;
import com.brarofen.musicx.model.SceneListWrapper;
import com.brarofen.musicx.model.ScenePlaylist;
import com.brarofen.plugin.walkman.controller.State;
import com.brarofen.rpc.http.callback.Callback;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.message.BasicNameValuePair;

public class SceneController {

  static final String TAG = SceneController.class.getSimpleName();

  /**
   * Replacement waiting to become current, or null when there is none; getPendingSceneList returns
   * its sceneList.
   */
  public PendingReplace pendingReplace;
  public SceneListWrapper currentSceneList;
  public SceneListWrapper mobileNetSceneList;
  /**
   * Read here only by shouldRefresh as a has-cache test; null means there is no cache.
   */
  List<ScenePlaylist> cachedPlaylists;
  /**
   * One-shot flag: applyRestorePosition moves the next pending list to savedPosition, then clears
   * it.
   */
  private boolean restorePosition;
  private int savedPosition;
  PlaylistEvents sceneListHolder = new PlaylistEvents();

  // 标记上次请求的网络状态, 是否在两次请求之间切换过.
  private boolean netChangedSinceLastRequest = false;
  /**
   * Set by fetchScene; while it is still 0 the one-hour test in shouldRefresh fails, so the first
   * check always asks for a refresh.
   */
  private long lastRequestTime;
  /**
   * Number of loads started and not yet released; release() sets it back to zero.
   */
  private int requestCount;
  private WeakCollection<SceneEventListener> listeners = new WeakCollection<SceneEventListener>();
  /**
   * Attached only to the current list; switchToPending moves it from the outgoing list to the
   * incoming one.
   */
  private SceneListWrapper.PlaylistListener likeListener = new LikeListener(this);

  /**
   * Removed from the main handler in release, so a queued refresh does not run afterwards.
   */
  Runnable delayedRefresh = new DelayedRefresh(this);

  private SceneLoader sceneLoader;
  SceneFetcher fetcher;

  SceneChangeListener sceneListener;

  public SceneController(SceneChangeListener sceneListener) {
    this.sceneListener = sceneListener;
    sceneListHolder.init();
  }

  /**
   * 插入最后歌曲记录.
   */
  void updateLastPlaySong(WalkmanManager.PlaybackSnapshot info, State state) {
    updatePlaylistLastSong(currentSceneList, info);
    if (getPendingSceneList() != null) {
      updatePlaylistLastSong(getPendingSceneList(), info);
    }
  }

  private void updatePlaylistLastSong(SceneListWrapper wrapper, WalkmanManager.PlaybackSnapshot info) {
    if (wrapper == null) {
      return;
    }
    try {
      // A non-numeric album id or song id throws here, and the catch leaves every playlist
      // unchanged; for example, album "42" updates only the first playlist whose id is 42.
      long albumId = Long.parseLong(info.albumId);
      for (ScenePlaylist playlist : wrapper.getPlaylists()) {
        if (albumId == playlist.getId()) {
          playlist.lastPlaySongId = Long.valueOf(info.songId);
          break;
        }
      }
    } catch (NumberFormatException e) {
      // 非数字 id 时忽略
    }
  }

  synchronized boolean isRequesting() {
    return requestCount > 0;
  }

  public void addListener(SceneEventListener listener) {
    listeners.add(listener);
  }

  public void removeListener(SceneEventListener listener) {
    listeners.remove(listener);
  }

  private void notifyStart() {
    Iterator<SceneEventListener> iterator = listeners.toList().iterator();
    while (iterator.hasNext()) {
      iterator.next().onStart();
    }
  }

  private void notifySuccess() {
    Iterator<SceneEventListener> iterator = listeners.toList().iterator();
    while (iterator.hasNext()) {
      iterator.next().onSuccess();
    }
  }

  private void notifyFinish() {
    Iterator<SceneEventListener> iterator = listeners.toList().iterator();
    while (iterator.hasNext()) {
      iterator.next().onFinish();
    }
  }

  synchronized void loadScene(final long sceneId, final SceneEventListener listener) {
    if (sceneLoader == null) {
      sceneLoader = new SceneLoader();
    }
    // Counted before notifyStart, so a listener that calls isRequesting during onStart sees the
    // request in flight.
    requestCount++;
    notifyStart();
    sceneLoader.load(sceneId, new LoadCallback(this, listener));
  }

  final void fetchScene(LocationFix data, ActivityRecognizer.DetectedActivity activity, final SceneEventListener listener) {
    if (fetcher == null) {
      fetcher = new SceneFetcher();
    }
    // The time is taken when the request is sent, and the network-change flag is cleared, so
    // shouldRefresh measures the interval from this request.
    lastRequestTime = System.currentTimeMillis();
    clearNetChanged();
    // walkman的离线仅影响手机流量的用户情况, 其他情况如wifi等, 仍默认请求联网数据
    SceneListWrapper.UseTrafficMode mode =
      NetworkUtil.isMobileNetworkConnected(OksApp.getContext()) ?
        AppSettings.FeatureSwitch2.isPlayWithTrafficEnabled() ?
          SceneListWrapper.UseTrafficMode.ONLINE : SceneListWrapper.UseTrafficMode.LOCAL
        : SceneListWrapper.UseTrafficMode.ONLINE;
    // The mode chosen above is LOCAL only on mobile data with traffic use disabled, and ONLINE in
    // every other case; the callback receives it together with the inputs.
    fetcher.fetchActivity(data,
        activity,
        new SceneFetchCallback(this, activity, data, mode, listener));
  }

  /**
   * 结束某相关类型操作
   *
   * @see #releaseLoad(SceneEventListener)
   * @see #releaseLoadSuccess(SceneEventListener)
   */
  final void releaseLoad(SceneEventListener listener) {
    // The caller's own listener hears onFinish before the broadcast; each loadScene should be
    // paired with exactly one release call.
    if (listener != null) {
      listener.onFinish();
    }
    requestCount--;
    notifyFinish();
  }

  /**
   * Like releaseLoad, but reports success and broadcasts onSuccess instead of onFinish.
   */
  final void releaseLoadSuccess(SceneEventListener listener) {
    if (listener != null) {
      listener.onSuccess();
    }
    requestCount--;
    notifySuccess();
  }


  /**
   * While this flag is set, shouldRefresh returns false until the next fetchScene clears it.
   */
  void markNetChanged() {
    netChangedSinceLastRequest = true;
  }

  void clearNetChanged() {
    netChangedSinceLastRequest = false;
  }


  /**
   * Returns true only when all four conditions hold: the last request was under an hour ago, the
   * network has not changed since, cached playlists exist, and the current list is non-empty. For
   * example, a request made 30 minutes earlier with a cache and a list gives true.
   */
  final boolean shouldRefresh() {
    // 60 * 60 * 1000 = 3,600,000 ms; with abs, a clock moved back by less than an hour still
    // counts as recent.
    boolean timeShort = Math.abs(System.currentTimeMillis() - lastRequestTime) < 60 * 60 * 1000;
    boolean hasCache = (cachedPlaylists != null);
    boolean hasCurSceneList = (!ScenePlaylistHelper.isEmpty(currentSceneList));

    Log.i(TAG,
        "checkFrequency, [timeShort: " + timeShort + ", netChangedSinceLastRequest: "
            + netChangedSinceLastRequest + ", hasCache: " + hasCache + ", hasCurSceneList: "
            + hasCurSceneList + "]");
    return timeShort && !netChangedSinceLastRequest && hasCache && hasCurSceneList;
  }

  final void fetchSceneAsync(LocationFix locationData,
      ActivityRecognizer.DetectedActivity activity,
      Callback<Boolean, ExecutionException> callback) {
    // The task gets the scene list from the app's scene play controller; its result goes to
    // callback, not to this controller's listeners.
    MobileSceneTask task = new MobileSceneTask(locationData,
                                               activity,
                                               OksApp.getScenePlayController().getSceneList());
    OksApp.getDataCache().executeAsync(task, callback);
  }

  void fetchMobileNetScenes(LocationFix locationData, ActivityRecognizer.DetectedActivity activity) {
    // A separate mobile-data list is fetched only when playing over traffic is disabled.
    if (AppSettings.FeatureSwitch2.isPlayWithTrafficEnabled()) {
      return;
    }

    Log.d(TAG, "fetch mobileNet scene list start ");
    fetcher.fetchActivityWithFlag(locationData,
                                  activity,
                                  true,
                                  new SceneFetchCallback2(this));
  }

  void setPendingScenes(PendingReplaceOccasion occasion) {
    // Builds a LOCAL-mode list from sceneListHolder, applies any one-shot saved position, then
    // queues it through setPending.
    SceneListWrapper list = new SceneListWrapper(sceneListHolder, null, SceneListWrapper.UseTrafficMode.LOCAL);
    applyRestorePosition(list);
    setPending(new PendingReplace(list, occasion));
  }

  private void fetchCurrentDetail() {
    if (currentSceneList == null) {
      return;
    }
    ScenePlaylist playlist = currentSceneList.getCurrentPlaylist();
    if (playlist == null) {
      return;
    }
    // Works on a copy of the playlist; DetailCallback also receives the list that is current at
    // this moment.
    playlist = playlist.getCopy();
    if (playlist == null || playlist.detailFetched) {
      return;
    }
    Log.d(TAG, "start fetch scene detail : " + playlist.getName());
    if (fetcher == null) {
      fetcher = new SceneFetcher();
    }
    fetcher.fetchSceneDetail(playlist, new DetailCallback(this, currentSceneList, playlist));
  }

  void switchToPending() {
    if (getPendingSceneList() == null) {
      return;
    }
    // Runs while currentSceneList still holds the outgoing list.
    ScenePlaylistHelper.applyPendingSelection(pendingReplace, currentSceneList);
    if (currentSceneList != null) {
      // Detaches from the outgoing list so its like changes no longer reach sceneListener.
      currentSceneList.removeListener(likeListener);
    }
    Log.i(TAG, "replace cur with pending");
    // report
    if (getPendingSceneList().getCurrentPlaylist() != null) {
      // Reported before currentSceneList is replaced, because reportSceneSwitch reads the outgoing
      // playlist's id as the old id.
      reportSceneSwitch(getPendingSceneList().getCurrentPlaylist().id);
    }
    currentSceneList = getPendingSceneList();
    currentSceneList.addListener(likeListener);
    // Clearing the pending list reports it through onSceneListChanged; with null it does not
    // switch again, so onCurrentChanged below receives a null pending list.
    setPending(null);
    fetchCurrentDetail();
    sceneListener.onCurrentChanged(currentSceneList, getPendingSceneList());
  }

  void reportSceneSwitch(long newSceneId) {
    if (currentSceneList == null) {
      return;
    }
    ScenePlaylist currentPlaylist = currentSceneList.getCurrentPlaylist();
    if (currentPlaylist == null) {
      return;
    }
    sendSwitchEvent(currentPlaylist.getId(), newSceneId);
  }

  private void sendSwitchEvent(long oldSceneId, long newSceneId) {
    // No event is logged when the scene is unchanged, for example old 5 and new 5.
    if (oldSceneId == newSceneId) {
      return;
    }
    OksApp.getLogManager().getEventLogger().onEvent(
      "music",
      "play",
      "switch",
      EventParams.toParamMap(new BasicNameValuePair("manual",
        String.valueOf(false)),
        new BasicNameValuePair("old_scene_id",
          String.valueOf(oldSceneId)),
        new BasicNameValuePair("new_scene_id",
          String.valueOf(newSceneId))));
  }

  void replaceWithMobileNet() {
    Log.d(TAG, "replace pending with mobileNetSceneList");
    // SWITCH_SONG is not IMMEDIATELY, so the list waits for switchToPending; the field is cleared
    // so the list is used only once.
    setPending(new PendingReplace(mobileNetSceneList, PendingReplaceOccasion.SWITCH_SONG));
    mobileNetSceneList = null;
  }

  void applyRestorePosition(SceneListWrapper sceneList) {
    if (restorePosition) {
      sceneList.setCurrentIndex(savedPosition);
      restorePosition = false;
    }
  }

  boolean switchScene(int index) {
    Log.i(TAG, "switchScene to position : " + index);
    if (currentSceneList == null) {
      return false;
    }
    // Detail is fetched only after a successful index change; otherwise the method returns false
    // and nothing else happens.
    if (!currentSceneList.changeIndex(index)) {
      return false;
    }
    fetchCurrentDetail();
    return true;
  }

  /**
   * With requests in flight, listeners get onFinish twice, once for the pending count and once
   * unconditionally; otherwise they get it once.
   */
  synchronized void release() {
    if (sceneLoader != null) {
      sceneLoader.cancel();
      sceneLoader = null;
    }
    if (fetcher != null) {
      fetcher = null;
    }
    if (requestCount > 0) {
      notifyFinish();
    }
    requestCount = 0;
    OksApp.getHandler().removeCallbacks(delayedRefresh);

    notifyFinish();
  }

  /**
   * Clears the lists and the cache only; no listener is notified.
   */
  void reset() {
    currentSceneList = null;
    pendingReplace = null;
    mobileNetSceneList = null;
    cachedPlaylists = null;
  }



  final void setPending(PendingReplace pending) {
    this.pendingReplace = pending;
    // Notifies before a possible immediate switch, so for IMMEDIATELY the listener sees the new
    // pending list, then the call again with a null pending list, then onCurrentChanged.
    sceneListener.onSceneListChanged(currentSceneList, getPendingSceneList());
    if (pending != null && pending.occasion == PendingReplaceOccasion.IMMEDIATELY) {
      switchToPending();
    }
  }

  public SceneListWrapper getPendingSceneList() {
    if (pendingReplace == null) {
      return null;
    }
    return pendingReplace.sceneList;
  }

  interface SceneChangeListener {

    void onSceneListChanged(SceneListWrapper curSceneList,
                            SceneListWrapper pendingSceneList);

    /**
     * 在设置currentSceneList就会触发, 歌单收藏了同样会触发
     */
    public void onCurrentChanged(SceneListWrapper curSceneList,
                                 SceneListWrapper pendingSceneList);
  }

  /**
   * onStart comes from loadScene, and onSuccess or onFinish from the matching release call;
   * release() also sends onFinish.
   */
  public interface SceneEventListener {
    void onSuccess();

    void onFinish();

    void onStart();
  }
}
