package app.core;

import com.brarofen.musicx.model.ScenePlaylist;

import java.util.List;

/**
 * The scenes of one scene list: the online ones from the music API, and the like and local
 * scenes built from the songs on the device.
 */
public class SceneListData {
  public List<ScenePlaylist> onlineScenes;
  public ScenePlaylist localScene;
  public ScenePlaylist likeScene;

  public SceneListData(List<ScenePlaylist> onlineScenes) {
    this.onlineScenes = onlineScenes;
  }

  public int getLikeSongCount() {
    return likeScene == null ? 0 : likeScene.getSongCount();
  }

  public int getLocalSongCount() {
    return localScene == null ? 0 : localScene.getSongCount();
  }

  /** A like scene is shown only when it has songs. */
  public boolean hasLikeScene() {
    return getLikeSongCount() > 0;
  }

  /** A local scene is shown only when it has songs. */
  public boolean hasLocalScene() {
    return getLocalSongCount() > 0;
  }

  public boolean hasOnlinePlaylists() {
    return onlineScenes != null && !onlineScenes.isEmpty();
  }

  public boolean isEmpty() {
    return !hasOnlinePlaylists() && !hasLikeScene() && !hasLocalScene();
  }
}
