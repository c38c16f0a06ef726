/*
 * Watches scene changes and remembers the last album id seen.
 */
package app.core;

import android.text.TextUtils;

import com.brarofen.musicx.model.SceneListWrapper;
import com.brarofen.musicx.model.ScenePlaylist;
import com.brarofen.plugin.walkman.controller.State;

public class PlaylistChangeListener extends PlaybackListenerBase
{
	private String lastPlaylistId;
	final SceneListWrapper wrapper;

	public PlaylistChangeListener(SceneListWrapper wrapper)
	{
		this.wrapper = wrapper;
	}

	@Override
	public void onSceneChanged(WalkmanManager.PlaybackSnapshot playlist, State from, State to) {
		// Null snapshots, null album ids and repeats of the same id are ignored, so lastPlaylistId
		// changes only on a real switch.
		if ((playlist == null) || (playlist.albumId == null) || (TextUtils.equals(this.lastPlaylistId, playlist.albumId))) {
			return;
		}
		// Fires only when playback leaves the like playlist for another album; if the wrapper is
		// not ready, the like playlist is reloaded and listeners told.
		if ((!TextUtils.equals(ScenePlaylist.LIKE_SCENE_PLAYLIST_ID_STR, playlist.albumId)) && (TextUtils.equals(ScenePlaylist.LIKE_SCENE_PLAYLIST_ID_STR, this.lastPlaylistId))) {
			if (!SceneListWrapper.isReady(this.wrapper)) {
				SceneListWrapper.reloadLikePlaylist(this.wrapper);
				SceneListWrapper.dispatchLikeChanged(this.wrapper);
			}
		}
		// Stored after the check so the comparison above always sees the previous album id.
		this.lastPlaylistId = playlist.albumId;
	}
}
