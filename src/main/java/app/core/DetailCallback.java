package app.core;

import com.brarofen.base.log.Log;
import com.brarofen.musicx.manager.scene.SceneFetcher;
import com.brarofen.musicx.model.SceneListWrapper;
import com.brarofen.musicx.model.ScenePlaylist;

import java.util.concurrent.ExecutionException;

/**
 * Puts the fetched songs of a scene into the scene list it was fetched for, keeping the scene's
 * last played song, and tells the listener when that list is still the current one.
 */
class DetailCallback implements SceneFetcher.FetchCallback {
  final SceneController controller;
  final SceneListWrapper sceneList;
  final ScenePlaylist requested;

  DetailCallback(SceneController controller, SceneListWrapper sceneList, ScenePlaylist requested) {
    this.controller = controller;
    this.sceneList = sceneList;
    this.requested = requested;
  }

  @Override
  public void onSuccess(SceneFetcher fetcher, ScenePlaylist data) {
    for (ScenePlaylist playlist : sceneList.getPlaylists()) {
      if (playlist.getId() == data.getId()) {
        playlist.setSongs(data.songs);
        playlist.detailFetched = true;
        break;
      }
    }
    if (sceneList == controller.currentSceneList) {
      controller.sceneListener.onCurrentChanged(controller.currentSceneList,
          controller.getPendingSceneList());
    }
  }

  @Override
  public void onError(SceneFetcher fetcher, SceneFetcher.FetchErrorReason reason,
      ExecutionException e) {
    Log.d(SceneController.TAG, "fetch scene detail failed : " + requested.getName() + ", " + reason);
  }
}
