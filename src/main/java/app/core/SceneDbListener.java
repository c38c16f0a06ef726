/*
 * Keeps a scene view's like button in step with database changes. Like inserts, like and dislike
 * updates, and queries refresh the button only when they touch the song the view shows. In each
 * switch the default case returns early, and the listed op types fall through to the song check.
 */
package app.core;

import com.brarofen.musicx.manager.storage.OksDBManager;
import com.brarofen.musicx.ui.view.SceneControllerView;

public class SceneDbListener extends OksDBManager.DbOpListener {
  final SceneControllerView view;

  public SceneDbListener(SceneControllerView view) {
    this.view = view;
  }

  @Override
  public void onInsert(OksDBManager.InsertOpParams params) {
    super.onInsert(params);
    switch (params.opType) {
      default:
        return;
      case INSERT_LIKE:
    }
    if (params.songId == SceneControllerView.getSongId(this.view))
      SceneControllerView.updateLikeButton(this.view);
  }

  @Override
  public void onQuery(OksDBManager.SongIdsParams params) {
    super.onQuery(params);
    // A query carries a set of ids, so membership rather than equality decides the refresh.
    if (!params.songIds.contains(SceneControllerView.getSongId(this.view)))
      return;
    SceneControllerView.updateLikeButton(this.view);
  }

  @Override
  public void onUpdate(OksDBManager.UpdateOpParams params) {
    super.onUpdate(params);
    switch (params.opType) {
      default:
        return;
      case UPDATE_LIKE:
      case UPDATE_DISLIKE:
    }
    if (params.songId == SceneControllerView.getSongId(this.view))
      SceneControllerView.updateLikeButton(this.view);
  }
}
