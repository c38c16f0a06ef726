package app.core;

import com.brarofen.base.utils.ThreadPool;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.model.MusicPicture;
import com.brarofen.musicx.model.ScenePlaylist;
import com.brarofen.musicx.model.Song;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Builds the scenes that need no network from the songs on the device: the like scene (id -1) of
 * the liked songs and the local scene (id -2) of the downloaded ones. The songs are read off the
 * main thread; listeners hear when a read changed them.
 */
public class PlaylistEvents {

  public interface PlaylistListener {
    void onPlaylistPrepared(ScenePlaylist playlist);

    void onPlaylistLoaded(ScenePlaylist playlist);
  }

  private static final String LIKE_COVER =
      "http://img.cdn.example/image/music/37929c200969b44dbff5876356bf99dd_1920_1080.jpeg";
  private static final String LIKE_ICON =
      "http://img.cdn.example/static-files/phoenix/music/like_icon.png";
  private static final String LOCAL_COVER =
      "http://img.cdn.example/static-files/phoenix/music/local_cover.jpg";
  private static final String LOCAL_ICON =
      "http://img.cdn.example/static-files/phoenix/music/local_icon_2.png";

  private final WeakCollection<PlaylistListener> listeners = new WeakCollection<PlaylistListener>();
  private final ScenePlaylist localScene =
      newScene(ScenePlaylist.LOCAL_SCENE_PLAYLIST_ID, R.string.my_local_fm, LOCAL_COVER, LOCAL_ICON);
  private volatile List<Song> likedSongs = Collections.emptyList();
  private volatile List<Long> downloadedIds = Collections.emptyList();
  private boolean loading;

  private static ScenePlaylist newScene(long id, int nameRes, String cover, String icon) {
    ScenePlaylist scene = new ScenePlaylist();
    scene.id = id;
    scene.name = OksApp.getContext().getString(nameRes);
    scene.title = scene.name;
    MusicPicture coverPicture = new MusicPicture();
    coverPicture.b = UrlUtil2.toCdnUrl(cover);
    scene.covers = new ArrayList<MusicPicture>(Arrays.asList(coverPicture));
    scene.icon = new MusicPicture();
    scene.icon.l = UrlUtil2.toCdnUrl(icon);
    scene.songs = new ArrayList<Song>();
    scene.detailFetched = true;
    return scene;
  }

  /** Starts the first read of the songs. */
  public void init() {
    refresh();
  }

  public void addListener(PlaylistListener listener) {
    listeners.add(listener);
  }

  /**
   * The local scene, the same object each time, so the songs a later read brings show up in every
   * list holding it.
   */
  public ScenePlaylist loadLocalScene() {
    refresh();
    return localScene;
  }

  /** The like scene of every liked song, played from the network where not downloaded. */
  public ScenePlaylist loadOnlineLikeScene() {
    refresh();
    ScenePlaylist scene = newScene(ScenePlaylist.LIKE_SCENE_PLAYLIST_ID, R.string.my_liked_songs,
        LIKE_COVER, LIKE_ICON);
    scene.songs.addAll(likedSongs);
    return scene;
  }

  /** The like scene of the liked songs that are downloaded. */
  public ScenePlaylist loadLocalLikeScene() {
    refresh();
    ScenePlaylist scene = newScene(ScenePlaylist.LIKE_SCENE_PLAYLIST_ID, R.string.my_liked_songs,
        LIKE_COVER, LIKE_ICON);
    List<Long> downloaded = downloadedIds;
    for (Song song : likedSongs) {
      if (downloaded.contains(song.id)) {
        scene.songs.add(song);
      }
    }
    return scene;
  }

  private synchronized void refresh() {
    if (loading) {
      return;
    }
    loading = true;
    ThreadPool.execute(new Runnable() {
      @Override
      public void run() {
        load();
      }
    });
  }

  /** Reads the songs from the database, then tells the listeners on the main thread if any changed. */
  private void load() {
    boolean changed = false;
    try {
      List<Long> likedIds = OksApp.getDBManager().getPlayedSongIds(); // the liked=1 query
      List<Song> liked = likedIds == null || likedIds.isEmpty()
          ? Collections.<Song>emptyList() : OksApp.getDBManager().getSongsByIds(likedIds);
      Map<Long, String> paths = OksApp.getDBManager().getDownloadedSongPaths();
      List<Long> downloaded = new ArrayList<Long>(paths.keySet());
      List<Song> local = downloaded.isEmpty()
          ? Collections.<Song>emptyList() : OksApp.getDBManager().getSongsByIds(downloaded);

      changed = !idsOf(liked).equals(idsOf(likedSongs)) || !downloaded.equals(downloadedIds)
          || !idsOf(local).equals(idsOf(localScene.songs));
      likedSongs = liked == null ? Collections.<Song>emptyList() : liked;
      downloadedIds = downloaded;
      localScene.songs = local == null ? new ArrayList<Song>() : new ArrayList<Song>(local);
    } finally {
      synchronized (this) {
        loading = false;
      }
    }
    if (changed) {
      OksApp.getHandler().post(new Runnable() {
        @Override
        public void run() {
          for (PlaylistListener listener : listeners.toList()) {
            listener.onPlaylistLoaded(localScene);
          }
        }
      });
    }
  }

  private static List<Long> idsOf(List<Song> songs) {
    List<Long> ids = new ArrayList<Long>();
    if (songs != null) {
      for (Song song : songs) {
        ids.add(song.id);
      }
    }
    return ids;
  }
}
