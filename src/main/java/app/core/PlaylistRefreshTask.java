/*
 * Reloads three scene playlists from the database off the main thread, then hands copies to
 * callbacks on the main thread. doInBackground refills the title playlist when it was never
 * fetched or forceCurrent is set, and the album and artist playlists when not fetched or
 * forceOthers is set, each under a lock on that playlist object. onPostExecute takes a copy of
 * each playlist under the same lock, so callbacks never see a list being refilled. On Wi-Fi or
 * with the reverse proxy on, it then pre-caches four images whose base address comes from the
 * "musicx.image.url" system property, with a default when the property is unset.
 */
package app.core;

import android.os.AsyncTask;

import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.model.ScenePlaylist;

class PlaylistRefreshTask extends AsyncTask<Void, Void, Void> {

  final PlaylistEvents manager;
  final boolean forceCurrent;
  final boolean forceOthers;
  final PlaylistEvents.PlaylistCallback[] callbacks;

  PlaylistRefreshTask(
      PlaylistEvents manager,
      boolean forceCurrent,
      boolean forceOthers, PlaylistEvents.PlaylistCallback[] callbacks) {
    this.manager = manager;
    this.forceCurrent = forceCurrent;
    this.forceOthers = forceOthers;
    this.callbacks = callbacks;
  }

  protected Void doInBackground(Void... params) {
    synchronized (manager.titlePlaylist) {
      // detailFetched is set only after setSongs, so a later run without force skips a playlist
      // already filled.
      if (!manager.titlePlaylist.detailFetched || forceCurrent) {
        manager.titlePlaylist.setSongs(OksApp.getDBManager().getSongsByTitle(String.valueOf(100)));
        manager.titlePlaylist.detailFetched = true;
      }
    }
    synchronized (manager.albumPlaylist) {
      if (!manager.albumPlaylist.detailFetched || forceOthers) {
        manager.albumPlaylist.setSongs(OksApp.getDBManager().getSongsByAlbum(String.valueOf(100)));
        manager.albumPlaylist.detailFetched = true;
      }
    }
    synchronized (manager.artistPlaylist) {
      if (!manager.artistPlaylist.detailFetched || forceOthers) {
        manager.artistPlaylist.setSongs(OksApp.getDBManager().getSongsByArtist(String.valueOf(100)));
        manager.artistPlaylist.detailFetched = true;
      }
    }
    return null;
  }

  protected void onPostExecute(Void result) {
    super.onPostExecute(result);
    if (callbacks != null) {
      final ScenePlaylist titlePlaylist;
      final ScenePlaylist albumPlaylist;
      final ScenePlaylist artistPlaylist;
      synchronized (manager.titlePlaylist) {
        // Copies are taken so callbacks can keep or change their playlists without touching the
        // manager's shared instances.
        titlePlaylist = manager.titlePlaylist.getCopy();
      }
      synchronized (manager.albumPlaylist) {
        albumPlaylist = manager.albumPlaylist.getCopy();
      }
      synchronized (manager.artistPlaylist) {
        artistPlaylist = manager.artistPlaylist.getCopy();
      }
      // All callbacks receive the same three copies.
      for (PlaylistEvents.PlaylistCallback callback : callbacks) {
        callback.onPlaylistsLoaded(titlePlaylist, albumPlaylist, artistPlaylist);
      }
    }

    // The image pre-caching runs whether or not callbacks were given. Two of the four addresses go
    // through UrlUtil2.toCdnUrl and two are used as built.
    if (NetworkUtil.isWifiConnected(OksApp.getContext()) || NetworkUtil.isReverseProxyOn()) {
      OksApp.getImageLoader().cacheImage(
          UrlUtil2.toCdnUrl(System.getProperty("musicx.image.url", "http://img.cdn.example/") + "static-files/phoenix/music/local_cover.jpg"));
      OksApp.getImageLoader()
          .cacheImage(System.getProperty("musicx.image.url", "http://img.cdn.example/") + "static-files/phoenix/music/local_icon_2.png");
      OksApp
          .getImageLoader()
          .cacheImage(
              UrlUtil2
                  .toCdnUrl(System.getProperty("musicx.image.url", "http://img.cdn.example/") + "image/music/37929c200969b44dbff5876356bf99dd_1920_1080.jpeg"));
      OksApp.getImageLoader()
          .cacheImage(System.getProperty("musicx.image.url", "http://img.cdn.example/") + "static-files/phoenix/music/like_icon.png");
    }
  }
}
