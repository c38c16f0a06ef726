/*
 * Static helpers that decide how a pending scene playlist list is applied and which prompt to show
 * before playback. A PendingReplace controller holds a pending SceneListWrapper and a resolver.
 * The resolver's compare gives the index in that pending list that matches the given wrapper.
 * applyPendingSelection moves the pending list's current index to that entry, and getPromptMessage
 * uses the same index to choose a switch prompt. Without a switch, the prompt depends on network
 * state and the wrapper's traffic mode. selectCurrentPlaylist points a list at the entry whose id
 * matches the album of the current playback snapshot.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.model.SceneListWrapper;
import com.brarofen.musicx.model.ScenePlaylist;
import com.brarofen.plugin.walkman.controller.PlayMode;

public class ScenePlaylistHelper {
  private static final String TAG = ScenePlaylistHelper.class.getSimpleName();

  private ScenePlaylistHelper() {

  }

  public static PlayMode defaultPlayMode(ScenePlaylist scenePlaylist) {
    // Returns list loop for every playlist; the argument is not read.
    return PlayMode.LIST_LOOP;
  }

  public static void applyPendingSelection(PendingReplace controller, SceneListWrapper playlist) {
    // Only online wrappers with a current playlist are applied, and the controller is used without
    // a null check here.
    if (playlist != null && playlist.getCurrentPlaylist() != null && playlist.online) {
      int index = controller.resolver.compare(controller.sceneList, playlist);
      controller.sceneList.setCurrentIndex(index);
    }
  }

  public static String getPromptMessage(Context context, PendingReplace controller, SceneListWrapper playlist) {
    if (playlist == null || playlist.getCurrentPlaylist() == null)
      return null;

    ScenePlaylist scenePlaylist = playlist.getCurrentPlaylist();

    // 切换播放列表提示
    if (controller != null && controller.sceneList != null) {
      int index = controller.resolver.compare(controller.sceneList, playlist);
      ScenePlaylist pendingScenePlaylist = controller.sceneList.getPlaylistAt(index);
      // Only prompts when the pending entry differs from the current one and the pending list is
      // not empty.
      if (pendingScenePlaylist != null && pendingScenePlaylist.getId() != scenePlaylist.getId() && !isEmpty(controller.sceneList)) {
        // The like and local lists have fixed prompts; any other pending list is named in the
        // generic prompt.
        if (pendingScenePlaylist.getId() == ScenePlaylist.LIKE_SCENE_PLAYLIST_ID) {
          return context.getString(R.string.prompt_pending_like);
        } else if (pendingScenePlaylist.getId() == ScenePlaylist.LOCAL_SCENE_PLAYLIST_ID) {
          return context.getString(R.string.prompt_pending_local);
        }
        String title = pendingScenePlaylist.title;
        // The title is used when it is non-empty, otherwise the playlist name.
        return context.getString(R.string.prompt_pending, TextUtils.isEmpty(title) ? pendingScenePlaylist.getName() : title);
      }
    }

    // 手机流量播放列表提示
    SceneListWrapper.UseTrafficMode trafficMode = playlist.getTrafficMode();
    // The mobile check runs before the general connectivity check; for example, ONLINE mode on
    // mobile with the traffic switch off falls through and returns null below, because the link is
    // connected.
    if (NetworkUtil.isMobileNetworkConnected(context)) {
      if (trafficMode == SceneListWrapper.UseTrafficMode.LOCAL) {
        return context.getString(R.string.prompt_mobile_net);
      } else if (trafficMode == SceneListWrapper.UseTrafficMode.ONLINE && AppSettings.FeatureSwitch2.isPlayWithTrafficEnabled()) {
        return context.getString(R.string.prompt_use_traffic);
      }
    }

    // The no-network prompt is shown only when offline and the mode is LOCAL.
    if (NetworkUtil.isNetworkConnected(context) || trafficMode != SceneListWrapper.UseTrafficMode.LOCAL) {
      return null;
    }

    // 非网络提示
    return context.getString(R.string.prompt_non_net);
  }

  public static boolean isEmpty(SceneListWrapper sceneList) {
    // A null list and a list with no playlists both leave nothing to select.
    return sceneList == null || sceneList.playlists.isEmpty();
  }

  public static void selectCurrentPlaylist(SceneListWrapper sceneList) {
    if (isEmpty(sceneList)) {
      return;
    }
    WalkmanManager.PlaybackSnapshot playlistInfo = OksApp.getWalkmanManager().getSnapshot();
    if (playlistInfo == null) {
      return;
    }

    for (ScenePlaylist item : sceneList.getPlaylists()) {
      // Ids are compared as strings, so id 42 matches album id "42", and the first match wins.
      if (TextUtils.equals(String.valueOf(item.getId()), playlistInfo.albumId)) {
        try {
          sceneList.setCurrentIndex(sceneList.indexOf(item));
          return;
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
