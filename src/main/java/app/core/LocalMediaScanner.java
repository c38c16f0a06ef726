package app.core;

import android.net.Uri;
import android.text.TextUtils;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.model.Singer;
import com.brarofen.musicx.model.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The songs kept on this device: liked songs, songs cached for scenes and their local files.
 */
public class LocalMediaScanner {

  private LocalMediaScanner() {
  }

  /**
   * Marks the song liked. A null song is read from the database by its id.
   */
  public static void like(long songId, Song song) {
    OksApp.getDBManager().updateSongFlags(songOf(songId, song), true, false);
  }

  public static void unlike(long songId) {
    OksApp.getDBManager().updateSongFlags(songOf(songId, null), false, false);
  }

  /**
   * Likes the song, or unlikes it when it is liked. The song's data comes from the playing album
   * when it is there.
   */
  public static void toggleFavorite(long songId) {
    if (OksApp.getSettingsManager().isLiked(songId)) {
      unlike(songId);
    } else {
      SongModel model = OksApp.getWalkmanManager().findSongModel(songId);
      like(songId, model instanceof Song ? (Song) model : null);
    }
  }

  /**
   * Keeps the song in the database, liked (a stored like stays) and as part of a pack (scene cache)
   * or not, and downloads its file.
   */
  public static void scanSong(Song song, boolean liked, boolean pack) {
    boolean keptLike = liked || OksApp.getSettingsManager().isLiked(song.id);
    OksApp.getDBManager().updateSongFlags(song, keptLike, false);
    OksApp.getDBManager().setSongPacked(song.id, pack);
    new SongDownloadTask(song, liked, pack).run();
  }

  public static void removeSongs(List<Long> songIds) {
    OksApp.getDBManager().removeSongs(songIds);
  }

  /**
   * The id of the song stored at path, -1 when none is.
   */
  public static long findId(String path) {
    List<Long> ids = OksApp.getDBManager().getSongIdsByPaths(Collections.singletonList(path));
    return ids == null || ids.isEmpty() ? -1L : ids.get(0);
  }

  /**
   * The singers of the song's album; empty when it has none.
   */
  public static List<Singer> getSingers(Song song) {
    if (song.albumBean != null && song.albumBean.singers != null) {
      return song.albumBean.singers;
    }
    return new ArrayList<Singer>();
  }

  /**
   * Milliseconds as m:ss (or h:mm:ss).
   */
  public static String formatTime(long millis) {
    long seconds = millis / 1000;
    if (seconds >= 3600) {
      return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
    return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
  }

  /**
   * The local file of a song's audio url (…/mp3/&lt;songId&gt;) when the song is on this device,
   * else the url itself.
   */
  public static String resolveLocalUrl(String url) {
    String idPart = Uri.parse(url).getLastPathSegment();
    try {
      long songId = Long.parseLong(idPart);
      String path = OksApp.getDBManager().getSongPaths(Collections.singletonList(songId)).get(songId);
      if (!TextUtils.isEmpty(path) && new File(path).exists()) {
        return path;
      }
    } catch (NumberFormatException e) {
      // not a song id: play the url
    }
    return url;
  }

  private static Song songOf(long songId, Song song) {
    if (song == null) {
      song = OksApp.getDBManager().getSongById(songId);
    }
    if (song == null) {
      song = new Song();
      song.id = songId;
    }
    return song;
  }
}
