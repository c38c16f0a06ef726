package app.core;

import android.text.TextUtils;

import com.brarofen.download.rpc.DownloadConstants;
import com.brarofen.download.utils.StorageUtil;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.download.DownloadRequest;
import com.brarofen.musicx.model.Song;

/**
 * Where songs are kept on the device, and the download request of a song.
 */
public class LocalPrefixes {

  /** Paths of files on the device start with this; other song paths are web urls. */
  public static final String LOCAL_FILE = "/";

  private LocalPrefixes() {
  }

  /**
   * The request that fetches the song's audio into the music folder as "&lt;id&gt;.mp3", or null
   * when the song has no audio address. With the dlink service set (musicx.dlink.url) the file is
   * resolved through it. The file's path is stored as the song's url, by which the finished
   * download is linked back to the song.
   */
  public static DownloadRequest.Builder createDownloadBuilder(Song song) {
    String url = audioUrl(song);
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    OksApp.getDBManager().insertRealUrl(song.id, localPath(song));
    DownloadRequest.Builder builder = DownloadRequest.builder()
        .setUrl(url)
        .setResourceType(DownloadConstants.ResourceType.MUSIC)
        .setFileName(fileName(song))
        .setSavePath(musicDir());
    String dlink = System.getProperty("musicx.dlink.url");
    if (!TextUtils.isEmpty(dlink)) {
      builder.setBackupUrls(dlink + song.id);
    }
    return builder;
  }

  /** Stores the song as liked. */
  public static void addLike(Song song) {
    OksApp.getDBManager().updateSongFlags(song, true, false);
  }

  /** Stores the song as part of the offline pack. */
  public static void addPack(Song song) {
    OksApp.getDBManager().updateSongFlags(song, OksApp.getSettingsManager().isLiked(song.id), false);
    OksApp.getDBManager().setSongPacked(song.id, true);
  }

  /** The path the song's download is saved at. */
  static String localPath(Song song) {
    return musicDir() + fileName(song);
  }

  private static String fileName(Song song) {
    return song.id + ".mp3";
  }

  private static String musicDir() {
    String dir = MusicDirProvider.getMusicDirectory();
    return dir != null ? dir : StorageUtil.getDefaultStorageDir(DownloadConstants.ResourceType.MUSIC);
  }

  private static String audioUrl(Song song) {
    if (song.playInfos != null) {
      for (Song.PlayInfo info : song.playInfos) {
        if (info != null && !TextUtils.isEmpty(info.uri)) {
          return info.uri;
        }
      }
    }
    return null;
  }
}
