/*
 * Holds the like, online and local scene playlists and tracks which one is current. Scenes use one
 * index scheme: -1 is the like scene; when online, 0 upward are the online scenes; when offline, 0
 * alone is the local scene. getPlaylistAt, indexOf and setCurrentIndex use this scheme, while
 * getPlaylists returns a flat list. The constructor fixes the online mode, loads the like scene,
 * sets ready and registers two listener objects built on this wrapper. The static methods let
 * outside code read and set readiness, reload the like scene and notify PlaylistListener
 * observers.
 */
package com.brarofen.musicx.model;

import com.brarofen.base.log.Log;
import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.musicx.app.OksApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.PlaylistChangeListener;
import app.core.PlaylistEvents;
import app.core.PlaylistLoadListener;
import app.core.SceneListData;
import app.core.WalkmanManager;
import app.core.WeakCollection;

public class SceneListWrapper {
    public interface PlaylistListener {
        void onLikePlaylistChanged(ScenePlaylist like);
    }

    private static final String TAG = SceneListWrapper.class.getSimpleName();

    public static enum UseTrafficMode {
        ONLINE, LOCAL
    }

    public SceneListData playlists;
    private PlaylistEvents sceneProvider;
    public WeakCollection<PlaylistListener> listeners = new WeakCollection<PlaylistListener>();
    private boolean ready = false;
    private long updateTime;
    /**
     * Decided once in the constructor, from whether online scenes were given. It selects which
     * branch of every index method applies.
     */
    public final boolean online;
    /**
     * The current scene in the index scheme. It is 0 by default, or -1 when the constructor picks
     * the like scene.
     */
    public int currentIndex;
    private UseTrafficMode trafficMode;

    private PlaylistEvents.PlaylistListener connectionListener = new PlaylistLoadListener(this);
    private WalkmanManager.WalkmanListener playbackListener = new PlaylistChangeListener(this);

    // Entry points for the listener classes, which live outside this package.
    public static void dispatchLikeChanged(SceneListWrapper wrapper) {
        wrapper.notifyListeners();
    }

    public static boolean isReady(SceneListWrapper wrapper) {
        return wrapper.ready;
    }

    public static void reloadLikePlaylist(SceneListWrapper wrapper) {
        wrapper.reload();
    }

    public static boolean setReady(SceneListWrapper wrapper, boolean ready) {
        wrapper.ready = ready;
        return ready;
    }

    public SceneListWrapper(PlaylistEvents sceneProvider, List<ScenePlaylist> scenes, UseTrafficMode trafficMode) {
        this.sceneProvider = sceneProvider;
        this.playlists = new SceneListData(scenes);

        this.sceneProvider.addListener(connectionListener);
        // With no online scenes the wrapper runs offline on the provider's local scene, and
        // updateTime stays 0.
        if (CollectionUtils.isEmpty(playlists.onlineScenes)) {
            playlists.localScene = this.sceneProvider.loadLocalScene();
            online = false;
        } else {
            online = true;
            setUpdateTime(System.currentTimeMillis());
        }

        // The online like scene is loaded only when the wrapper is online and Wi-Fi is connected.
        // In every other case, including online over mobile data, the local like scene is used.
        if (online && NetworkUtil.isWifiConnected(OksApp.getContext())) {
            playlists.likeScene = this.sceneProvider.loadOnlineLikeScene();
        } else {
            playlists.likeScene = this.sceneProvider.loadLocalLikeScene();
        }

        ready = true;
        // Offline, the like scene becomes current when it has at least 20 songs or more songs than
        // the local scene. For example, 12 liked against 8 local gives -1, while 12 against 15
        // keeps 0.
        if (!online && (playlists.getLikeSongCount() >= 20 || playlists.getLikeSongCount() > playlists.getLocalSongCount())) {
            currentIndex = -1;
        }
        OksApp.getWalkmanManager().addListener(playbackListener);
        this.trafficMode = trafficMode;
    }

    /**
     * Like scene first when present, then either the online scenes or the single local scene. So
     * whenever a like scene exists, a position in this list is one more than the wrapper index.
     */
    public List<ScenePlaylist> getPlaylists() {
        List<ScenePlaylist> playlists = new ArrayList<ScenePlaylist>();
        if (this.playlists.hasLikeScene()) {
            playlists.add(this.playlists.likeScene);
        }
        if (online && !CollectionUtils.isEmpty(this.playlists.onlineScenes)) {
            playlists.addAll(this.playlists.onlineScenes);
        } else if (!online && this.playlists.hasLocalScene()) {
            playlists.add(this.playlists.localScene);
        }
        return playlists;
    }

    public List<ScenePlaylist> getOnlinePlaylists() {
        if (online) {
            return playlists.onlineScenes;
        }
        return Collections.emptyList();
    }

    /**
     * Does nothing when there are no playlists. Returns true only if the index actually changed.
     */
    public synchronized boolean changeIndex(int newIndex) {
        if (playlists.isEmpty()) {
            return false;
        }

        // newIndex is a getPlaylists() position, converted to the wrapper index before it is
        // compared with currentIndex.
        newIndex = resolveIndex(newIndex);
        if (newIndex == currentIndex) return false;
        currentIndex = newIndex;
        return true;
    }

    /**
     * Example with a like scene and three online scenes: positions 0 and 2 become -1 and 1, and
     * out-of-range position 4 becomes 0. Without a like scene, in-range positions pass through
     * unchanged.
     */
    private int resolveIndex(int newIndex) {
        int size = getPlaylists().size();
        if (newIndex < 0 || newIndex >= size) {
            return 0;
        } else {
            if (playlists.hasLikeScene()) {
                newIndex = newIndex - 1;
            }
        }

        return newIndex;
    }

    /**
     * Reloads the like scene by the same Wi-Fi rule as the constructor. The old lastPlaySongId is
     * carried over only when an old like scene existed with a non-negative id and a new like scene
     * was loaded.
     */
    private void reload() {
        long likeId = playlists.likeScene == null ? -1 : playlists.likeScene.lastPlaySongId;
        if (online && NetworkUtil.isWifiConnected(OksApp.getContext())) {
            playlists.likeScene = sceneProvider.loadOnlineLikeScene();
        } else {
            playlists.likeScene = sceneProvider.loadLocalLikeScene();
        }

        if (likeId >= 0 && playlists.likeScene != null)
            playlists.likeScene.lastPlaySongId = likeId;
        ready = true;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public ScenePlaylist getCurrentPlaylist() {
        return getPlaylistAt(currentIndex);
    }
    
    /**
     * An index outside the scheme, such as 1 while offline, is logged but still stored.
     * getPlaylistAt then returns null for it.
     */
    public void setCurrentIndex(int index) {
        if (index < -1 ||
                (index == -1 && !playlists.hasLikeScene()) ||
                (online && index >= playlists.onlineScenes.size()) ||
                (!online && index > 0)) {
            Log.w(TAG, "worry index");
        }
        this.currentIndex = index;
    }
    
    public ScenePlaylist getPlaylistAt(int index) {
        ScenePlaylist scene = null;
        if (index == -1) {
            scene = playlists.likeScene;
        } else if (online && index < playlists.onlineScenes.size()) {
            scene = playlists.onlineScenes.get(index);
        } else {
            if (index == 0) {
                scene = playlists.localScene;
            }
        }
        return scene;
    }

    /**
     * Integer.MIN_VALUE marks "not found" because -1 is a valid answer. The like and local scenes
     * are matched by identity, while online scenes are matched by equals through contains and
     * indexOf.
     */
    public int indexOf(ScenePlaylist scene) {
        if (scene == null) throw new IllegalArgumentException("scene is null");
        int index = Integer.MIN_VALUE;
        if (scene == playlists.likeScene) {
            index = -1;
        } else if (online && playlists.onlineScenes.contains(scene)) {
            index = playlists.onlineScenes.indexOf(scene);
        } else if (!online && scene == playlists.localScene){
            index = 0;
        }
        if (index == Integer.MIN_VALUE)
            throw new IllegalArgumentException("scene isn't in this sceneList");
        return index;
    }

    public UseTrafficMode getTrafficMode() {
        return trafficMode;
    }

    private void notifyListeners() {
        for (PlaylistListener listener : listeners.toList()) {
            listener.onLikePlaylistChanged(playlists.likeScene);
        }
    }

    public void addListener(PlaylistListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(PlaylistListener listener) {
        this.listeners.remove(listener);
    }

    public boolean hasOnlinePlaylists() {
        return playlists.hasOnlinePlaylists();
    }

    public List<Long> getOnlinePlaylistIds() {
        List<Long> ids = new ArrayList<Long>();
        if (online && !CollectionUtils.isEmpty(playlists.onlineScenes)) {
            for (ScenePlaylist playlist : playlists.onlineScenes) {
                ids.add(playlist.getId());
            }
        }

        return ids;
    }

    public boolean hasLikePlaylist() {
        return playlists.hasLikeScene();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[likeScene: ").append(playlists.hasLikeScene() ? playlists.likeScene : null).append("]\n");
        builder.append("[localScene: ").append(playlists.hasLocalScene() ? playlists.localScene : null).append("]\n");
        builder.append("[onlineScenes: ");
        if (CollectionUtils.isEmpty(playlists.onlineScenes)) {
            builder.append("empty]\n");
        } else {
            builder.append(playlists.onlineScenes).append("]");
        }
        return builder.toString();
    }
}
