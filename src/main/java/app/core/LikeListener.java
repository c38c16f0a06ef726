/*
 * Playlist listener that logs each like change on a scene list and then reports the owner's
 * current and pending scene lists again.
 */
package app.core;

import com.brarofen.base.log.Log;
import com.brarofen.musicx.model.SceneListWrapper;
import com.brarofen.musicx.model.ScenePlaylist;

class LikeListener implements SceneListWrapper.PlaylistListener {

  final SceneController owner;

  LikeListener(SceneController owner) {
    this.owner = owner;
  }

  @Override
  public void onLikePlaylistChanged(ScenePlaylist scene) {
    Log.i(SceneController.TAG, "like scene changed");
    // Reuses onCurrentChanged, so the change listener treats a like change in the same way as a
    // change of the current list.
    owner.sceneListener.onCurrentChanged(owner.currentSceneList,
                                         owner.getPendingSceneList());
  }
}
