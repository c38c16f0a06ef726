package app.core;

import android.text.TextUtils;

import com.brarofen.musicx.manager.storage.OksDBManager;

import java.util.Collections;
import java.util.List;

/**
 * Write operation that deletes songs and their web urls; listeners get the deleted ids.
 */
public class SongDeletion implements OksDBManager.WriteOp {
  final OksDBManager manager;
  final List<Long> songIds;

  public SongDeletion(OksDBManager manager, List<Long> songIds) {
    this.manager = manager;
    this.songIds = songIds;
  }

  @Override
  public void execute() {
    deleteRows(manager, songIds);
  }

  /** Deletes the rows of the ids from both tables; the song table's listeners get the ids. */
  static void deleteRows(OksDBManager manager, List<Long> songIds) {
    if (songIds == null || songIds.isEmpty()) {
      return;
    }
    String where = SqlWhere.inList("song_id", TextUtils.join(",", Collections.nCopies(songIds.size(), "?")));
    String[] args = new String[songIds.size()];
    for (int i = 0; i < songIds.size(); i++) {
      args[i] = String.valueOf(songIds.get(i));
    }
    OksDBManager.SongIdsParams params = new OksDBManager.SongIdsParams();
    params.songIds = songIds;
    OksDBManager.getDatabase(manager).delete("music_web_cache", where, args, null);
    OksDBManager.getDatabase(manager).delete("song", where, args, params);
  }
}
