package app.core;

import android.database.Cursor;

import com.brarofen.musicx.manager.storage.OksDBManager;

/**
 * Reads the ids of all songs stored in the song table.
 */
public class LikedIdsQuery implements OksDBManager.CursorReader<Long> {

  final OksDBManager dbManager;

  public LikedIdsQuery(OksDBManager dbManager) {
    this.dbManager = dbManager;
  }

  @Override
  public Long readRow(Cursor cursor) {
    return cursor.getLong(cursor.getColumnIndex("song_id"));
  }

  @Override
  public Cursor openCursor() {
    return OksDBManager.getDatabase(dbManager)
        .query("song", new String[]{"song_id"}, null, null, null, null, null);
  }
}
