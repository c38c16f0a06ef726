/*
 * Binds a scene playlist and the current playback state into a scene content view. bindPlaylist
 * updates the background, icon and title only when the view or playlist id has changed, then
 * stores both. It then shows either the player's live song and provider, when the player's album
 * id equals the playlist id, or the playlist's playing or next song. lastSongId is shared between
 * both paths, so song text is rebound only when the song changes.
 */
package app.core;

import android.text.TextUtils;

import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.model.ScenePlaylist;
import com.brarofen.musicx.model.Singer;
import com.brarofen.musicx.model.Song;
import com.brarofen.musicx.ui.view.SceneContentView;
import com.brarofen.plugin.walkman.model.SongDetail;
import com.brarofen.plugin.walkman.model.Track;

import java.util.ArrayList;
import java.util.List;

class NowPlayingPresenter {
  private static final String TAG = NowPlayingPresenter.class.getSimpleName();

  private ScenePlaylist playlist;
  private SceneContentView contentView;
  private long lastSongId;

  protected void bindPlaylist(SceneContentView contentView, ScenePlaylist playlist) {
    // A null view or playlist unbinds both, so bindPlayerState does nothing until the next full
    // bind.
    if (contentView == null || playlist == null) {
      this.contentView = null;
      this.playlist = null;
      return;
    }

    // bind background
    if (this.contentView != contentView || this.playlist.id != playlist.id) {
      // The view-change test comes first, so on the first bind, when the stored view is null, the
      // stored playlist is never dereferenced.
      contentView.setBgImageViewUrls(playlist.getScreenFitCoverUrls());
    }

    // bind icon
    if (this.contentView != contentView || this.playlist.id != playlist.id) {
      contentView.setIconImageViewUrl(playlist.icon == null ? null : playlist.icon.l);
    }

    // bind summary
    if (this.contentView != contentView || this.playlist.id != playlist.id) {
      if (CollectionUtils.isEmpty(playlist.descriptions)) {
        contentView.setSceneTitle(playlist.name);
      } else {
        // Only the first description is shown; the playlist name is the fallback when there are
        // none.
        contentView.setSceneTitle(playlist.descriptions.get(0));
      }
    }

    this.contentView = contentView;
    this.playlist = playlist;

    final WalkmanManager.PlaybackSnapshot snapshot =
        OksApp.getWalkmanManager().getSnapshot();

    // The snapshot album id is compared as text with the playlist id; for example, album "42"
    // matches playlist id 42.
    if (isCurrentPlaylist(snapshot.albumId)) { // bind the player state
      bindPlayerState(snapshot);
    } else { // bind the playing / would be played song
      if (CollectionUtils.isEmpty(playlist.songs)) {
        // Clears the song text for an empty playlist; lastSongId is left unchanged.
        contentView.setSongTitle("");
        contentView.setSongSinger("");
        contentView.setSongProvider("");
      } else {
        bindPlayingSong(playlist);
      }
    }
  }

  protected void bindPlayerState(WalkmanManager.PlaybackSnapshot snapshot) {
    if (snapshot == null || contentView == null) {
      return;
    }

    // lastSongId is compared in its string form. A new id is parsed with Long.valueOf, which
    // throws NumberFormatException for non-numeric text.
    if (snapshot.songId != null
        && !TextUtils.equals(snapshot.songId, String.valueOf(lastSongId))) {
      lastSongId = Long.valueOf(snapshot.songId);
      bindSongInfo(OksApp.getWalkmanManager().getCurrentSong());
    }

    // The provider is rebound on every call, unlike the song text.
    bindProvider(OksApp.getWalkmanManager().getCurrentTrack());
  }

  protected void bindPlayingSong(ScenePlaylist playlist) {
    if (playlist == null || contentView == null) {
      return;
    }

    Song playingSong = playlist.getPlayingSong();
    if (playingSong == null) {
      // Falls back to the next song when none is marked as playing.
      playingSong = playlist.getNextPlaySong();
    }

    // Title and singer are rebound only when the id changes, and the provider is then set to the
    // empty string.
    if (lastSongId != playingSong.id) {
      lastSongId = playingSong.id;
      bindSongTitleAndSinger(playingSong);
      bindProvider(null);
    }
  }

  private boolean isCurrentPlaylist(String albumId) {
    return playlist != null && albumId != null &&
        TextUtils.equals(albumId, String.valueOf(playlist.id));
  }

  private void bindSongInfo(com.brarofen.plugin.walkman.model.Song currentSong) {
    if (currentSong != null && currentSong.songBase != null) {
      contentView.setSongTitle(currentSong.songBase.name);
    } else {
      contentView.setSongTitle("");
    }

    if (currentSong != null && currentSong.songDetail != null) {
      contentView.setSongSinger(
          buildDetailSingers(currentSong.songDetail));
    } else {
      contentView.setSongSinger("");
    }
  }

  private void bindProvider(Track currentTrack) {
    if (currentTrack != null)
      contentView.setSongProvider(currentTrack.provider);
    else
      contentView.setSongProvider("");
  }

  private void bindSongTitleAndSinger(Song song) {
    if (song == null) {
      contentView.setSongTitle("");
      contentView.setSongSinger("");
    } else {
      // song name
      contentView.setSongTitle(song.name);

      // singer name
      contentView.setSongSinger(buildSingerNames(song));
    }
  }

  private static String buildDetailSingers(SongDetail songDetail) {
    // Album authors fill the leading singer part, and song authors fill the parenthesised part.
    return joinArtists(songDetail.albumAuthors, songDetail.songAuthors);
  }

  private static String buildSingerNames(Song song) {
    // The scanner's list is used with isEmpty directly, so it must not be null; the song's own
    // singer list may be null or empty.
    final List<Singer> singers = LocalMediaScanner.getSingers(song);
    final List<Singer> authors = song.singers;

    List<String> singerNames = new ArrayList<String>();
    if (!singers.isEmpty()) {
      for (Singer singer : singers) {
        singerNames.add(singer.name);
      }
    }

    List<String> authorNames = new ArrayList<String>();
    if (!CollectionUtils.isEmpty(authors)) {
      for (Singer author : authors) {
        authorNames.add(author.name);
      }
    }

    return joinArtists(singerNames, authorNames);
  }

  /**
   * For example, singers [A, B] and authors [C] give "A, B(C)". Authors alone give "(C)", and two
   * empty lists give an empty string.
   */
  private static String joinArtists(List<String> singers, List<String> authors) {
    StringBuilder sb = new StringBuilder();
    if (!CollectionUtils.isEmpty(singers)) {
      sb.append(TextUtils.join(", ", singers));
    }

    if (!CollectionUtils.isEmpty(authors)) {
      sb.append("(");
      sb.append(TextUtils.join(", ", authors));
      sb.append(")");
    }
    return sb.toString();
  }
}
