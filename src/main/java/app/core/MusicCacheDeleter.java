package app.core;

import com.brarofen.base.utils.FileUtil;
import com.brarofen.musicx.manager.storage.OksDBManager;

import java.util.List;
import java.util.Map;

/**
 * Write operation that removes songs from the local cache: their downloaded files, then their
 * rows.
 */
public class MusicCacheDeleter implements OksDBManager.WriteOp {
  final OksDBManager manager;
  final List<Long> songIds;

  public MusicCacheDeleter(OksDBManager manager, List<Long> songIds) {
    this.manager = manager;
    this.songIds = songIds;
  }

  @Override
  public void execute() {
    if (songIds == null || songIds.isEmpty()) {
      return;
    }
    Map<Long, String> paths = manager.getSongPaths(songIds);
    for (String path : paths.values()) {
      if (path != null && path.startsWith(LocalPrefixes.LOCAL_FILE)) {
        FileUtil.deleteFile(path);
      }
    }
    SongDeletion.deleteRows(manager, songIds);
  }
}
