/*
 * Converts an album model and its songs into the player-side Album, Song, SongBase and SongDetail
 * objects. toAlbum walks the album's song list and calls toSong for each non-null entry with its
 * position. It then picks a cover URL and builds the Album. toSong builds the song's ordered
 * playback sources and copies singer names, album name and cover into the song detail. The sources
 * come in this order: a local source, then web URLs for songs at position two or later, then one
 * direct media URI per play info.
 */
package app.core;

import android.os.Build;
import android.text.TextUtils;

import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.model.AlbumType;
import com.brarofen.musicx.model.Song.PlayInfo;
import com.brarofen.plugin.walkman.client.PlatformInjectorContainer;
import com.brarofen.plugin.walkman.model.Album;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.SongBase;
import com.brarofen.plugin.walkman.model.SongDetail;
import com.brarofen.plugin.walkman.model.SongSource;
import com.brarofen.plugin.walkman.model.SongSourceType;
import com.brarofen.udid.UDIDUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将 musicx 的 AlbumModel 转换为 walkman 的 Album
 *
 */
public class AlbumConverter {

  /**
   * Null entries are skipped, but the index passed to toSong is still the position in the original
   * list. For [a, null, c], song c gets index 2 and so also gets web sources.
   */
  public static Album toAlbum(AlbumModel albumModel) {
    List<Song> songs = new ArrayList<Song>();
    if (!CollectionUtils.isEmpty(albumModel.getSongModels())) {
      for (int i = 0, size = albumModel.getSongModels().size(); i < size; i++) {
        SongModel songModel = albumModel.getSongModels().get(i);
        if (songModel == null) {
          continue;
        }
        songs.add(toSong(songModel, i, albumModel));
      }
    }

    // The cover falls back from l to b to s. If the cover object is null or all three are empty,
    // cover stays "" rather than null and extras stays an empty map.
    String cover = "";
    Map<String, String> extras = new HashMap();
    if (albumModel.getCover() != null) {
      if (!TextUtils.isEmpty(albumModel.getCover().l)) {
        cover = albumModel.getCover().l;

        // 场景类型额外把 cover.b 作为背景图放入 map
        if (albumModel.getAlbumType() == AlbumType.SCENE) {
          // The scene background entry is only added when l is non-empty, and b is stored as-is
          // even if it is empty.
          extras.put("walkman_album_scene_bg_url", albumModel.getCover().b);
        }
      } else if (!TextUtils.isEmpty(albumModel.getCover().b)) {
        cover = albumModel.getCover().b;
      } else if (!TextUtils.isEmpty(albumModel.getCover().s)) {
        cover = albumModel.getCover().s;
      }
    }
    // The numeric album id is passed as a string, and the album type goes in by enum name, or null
    // when the type is missing.
    return new Album(albumModel.getName(), cover, albumModel.getDescription(),
        null, songs, "com.brarofen.phoenix2", String.valueOf(albumModel.getId()),
        albumModel.getAlbumType() == null ? null : albumModel.getAlbumType().name(),
        extras, null);
  }

  /**
   * @param index 这首歌在当前列表中的 index
   * @param albumModel 当前歌单
   */
  private static Song toSong(SongModel songModel, int index, AlbumModel albumModel) {
    // Sources are appended in a fixed order: LOCAL, then the default WEB source, then one WEB
    // source per provider, then one MEDIA source per play info.
    List<SongSource> sources = new ArrayList<SongSource>();

    // 添加 local 源
    String localPath = PlatformInjectorContainer.getInjector()
        .getDownloadedPath(String.valueOf(songModel.getId()));
    String provider = null;
    // The local source is tagged with the album's first provider, or null when the album lists
    // none.
    if (!CollectionUtils.isEmpty(albumModel.getProviders())) {
      provider = albumModel.getProviders().get(0);
    }
    sources.add(new SongSource(SongSourceType.LOCAL, localPath,
        localPath, null, provider));

    // Only songs at position 2 or later get web sources. Positions 0 and 1 get just the local
    // source and the direct media sources.
    if (index >= 2) {
      // 添加默认源
      String webPath = System.getProperty("musicx.api.url", "http://media-api.example/api/v1/") + "play/" + songModel.getId()
          + "?v=" + Build.VERSION.SDK_INT + "&u=" + UDIDUtil.getUDID(OksApp
          .getContext());
      sources.add(new SongSource(SongSourceType.WEB, webPath,
          webPath, null, null));
      // 默认源后面追加指定服务商的源
      if (!CollectionUtils.isEmpty(songModel.getPlayInfos())) {
        for (PlayInfo playInfo : songModel.getPlayInfos()) {
          // Each play info gets the default URL plus "&provider=<providerName>", tagged with that
          // provider.
          webPath = System.getProperty("musicx.api.url", "http://media-api.example/api/v1/") + "play/" + songModel.getId()
              + "?v=" + Build.VERSION.SDK_INT + "&u=" + UDIDUtil
              .getUDID(OksApp.getContext()) + "&provider=" + playInfo.providerName;
          sources.add(new SongSource(SongSourceType.WEB, webPath,
              webPath, null, playInfo.providerName));
        }
      }
    }
    // 添加指定服务商的直接源
    if (!CollectionUtils.isEmpty(songModel.getPlayInfos())) {
      for (PlayInfo playInfo : songModel.getPlayInfos()) {
        sources.add(new SongSource(SongSourceType.MEDIA, playInfo.uri,
            playInfo.uri, null, playInfo.providerName));
      }
    }

    SongBase songBase = new SongBase(songModel.getTitle(), null, null,
        "com.brarofen.phoenix2", String.valueOf(songModel.getId()),
        songModel.getDuration(), null, sources);

    // Album singers come from the song's own album model, not from the album passed in, and stay
    // empty when that model or its singer list is null.
    List<String> albumSingers = new ArrayList<String>();
    if (songModel.getAlbumModel() != null) {
      if (songModel.getAlbumModel().getSingerModels() != null) {
        for (NamedModel namedModel : songModel.getAlbumModel().getSingerModels()) {
          albumSingers.add(namedModel.getName());
        }
      }
    }
    List<String> singers = new ArrayList<String>();
    if (songModel.getSingerModels() != null) {
      for (NamedModel namedModel : songModel.getSingerModels()) {
        singers.add(namedModel.getName());
      }
    }

    // This uses the same l, b, s cover fallback as toAlbum, but leaves cover null instead of ""
    // when nothing matches.
    String albumName = null;
    String cover = null;
    if (songModel.getAlbumModel() != null) {
      albumName = songModel.getAlbumModel().getName();
      if (songModel.getAlbumModel().getCover() != null) {
        if (!TextUtils.isEmpty(songModel.getAlbumModel().getCover().l)) {
          cover = songModel.getAlbumModel().getCover().l;
        } else if (!TextUtils.isEmpty(songModel.getAlbumModel().getCover().b)) {
          cover = songModel.getAlbumModel().getCover().b;
        } else if (!TextUtils.isEmpty(songModel.getAlbumModel().getCover().s)) {
          cover = songModel.getAlbumModel().getCover().s;
        }
      }
    }
    SongDetail songDetail = new SongDetail(albumSingers, albumName, cover, null,
        null, singers);
    return new Song(songBase, songDetail);
  }
}
