/*
 * Reacts to playlist loads by refreshing the like playlist.
 */
package app.core;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.model.SceneListWrapper;
import com.brarofen.musicx.model.ScenePlaylist;

public class PlaylistLoadListener
  implements PlaylistEvents.PlaylistListener
{
  final SceneListWrapper wrapper;

  public PlaylistLoadListener(SceneListWrapper wrapper)
  {
    this.wrapper = wrapper;
  }

  @Override
  public void onPlaylistPrepared(ScenePlaylist playlist)
  {
  }

  @Override
  public void onPlaylistLoaded(ScenePlaylist playlist)
  {
    // While online scenes exist and the like playlist is the current album, the reload is skipped
    // and the wrapper is only marked not ready, the flag PlaylistChangeListener checks through
    // isReady when playback moves off that playlist.
    if ((wrapper.playlists.onlineScenes != null) && (OksApp.getWalkmanManager().isCurrentAlbum(ScenePlaylist.LIKE_SCENE_PLAYLIST_ID)))
    {
      SceneListWrapper.setReady(this.wrapper, false);
      return;
    }
    SceneListWrapper.reloadLikePlaylist(this.wrapper);
    SceneListWrapper.dispatchLikeChanged(this.wrapper);
  }
}
