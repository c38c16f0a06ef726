/*
 * Picks a position in a target scene list from the source list's current playlist. Despite its
 * name, compare returns an index, with -1 for the like-playlist case. PlaylistOrder refines the
 * case where both lists are online and otherwise falls back to DefaultOrder. A shared instance of
 * each is exposed.
 */
package app.core;

import com.brarofen.musicx.model.SceneListWrapper;
import com.brarofen.musicx.model.ScenePlaylist;

import java.util.List;

public interface SceneOrder
{
  public static final SceneOrder defaultOrder=new DefaultOrder();
  public static final SceneOrder playlistOrder = new PlaylistOrder();
  int compare(SceneListWrapper targetWrapper, SceneListWrapper sourceWrapper);

  public static class DefaultOrder
    implements SceneOrder
  {
    @Override
    public int compare( SceneListWrapper targetWrapper, SceneListWrapper sourceWrapper )
    {
      // The id is read from the source before any branch, so the source must always have a current
      // playlist.
      long targetPlaylistId = sourceWrapper.getCurrentPlaylist().getId();
      // When the source is offline, the target's own current index is returned, whatever the
      // playlist.
      if ( !sourceWrapper.online )
        return targetWrapper.currentIndex;
      if ( targetWrapper.online )
      {
        if ( ( targetWrapper.hasLikePlaylist() ) && ( targetPlaylistId == ScenePlaylist.LIKE_SCENE_PLAYLIST_ID ) )
          return -1;
        else
          return 0;
      }
      // Source online, target offline: for example, a target with a like playlist and a source on
      // the like id gives -1; otherwise the result is the target's currentIndex.
      if ( ( targetWrapper.hasLikePlaylist() ) && ( targetPlaylistId == ScenePlaylist.LIKE_SCENE_PLAYLIST_ID ) )
        return -1;
      return targetWrapper.currentIndex;
    }
  }

  public static class PlaylistOrder extends DefaultOrder
  {
    @Override
    public int compare( SceneListWrapper targetWrapper, SceneListWrapper sourceWrapper )
    {
      long targetPlaylistId = sourceWrapper.getCurrentPlaylist().getId();
      if ( ( sourceWrapper.online ) && ( targetWrapper.online ) )
      {
        if ( ( targetWrapper.hasLikePlaylist() ) && ( targetPlaylistId == ScenePlaylist.LIKE_SCENE_PLAYLIST_ID ) )
          return -1;
        List playlists = targetWrapper.getOnlinePlaylists();
        // A linear search of the target's online playlists for the source's current id. For
        // example, ids [7, 9, 4] with source id 9 give 1, while id 5 is not found and gives 0, the
        // same as a match at index 0.
        for ( int i = 0; i < playlists.size(); i++ )
        {
          if ( ( (ScenePlaylist)playlists.get( i ) ).getId() == targetPlaylistId )
            return i;
        }
        return 0;
      }
      return super.compare( targetWrapper, sourceWrapper );
    }
  }
}
