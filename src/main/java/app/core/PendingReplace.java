package app.core;

import com.brarofen.musicx.manager.scene.PendingReplaceOccasion;
import com.brarofen.musicx.model.SceneListWrapper;

/**
 * A scene list waiting to replace the current one at its occasion, with the order that finds
 * where the current selection lands in it.
 */
public class PendingReplace {
  public final SceneListWrapper sceneList;
  public final PendingReplaceOccasion occasion;
  public final SceneOrder resolver = SceneOrder.playlistOrder;

  public PendingReplace(SceneListWrapper sceneList, PendingReplaceOccasion occasion) {
    this.sceneList = sceneList;
    this.occasion = occasion;
  }

  /** A fetched list replaces the current one when the playing song is over. */
  public PendingReplace(SceneListWrapper sceneList) {
    this(sceneList, PendingReplaceOccasion.PLAY_OVER);
  }
}
