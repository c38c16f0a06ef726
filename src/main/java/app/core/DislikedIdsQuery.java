package app.core;

import android.database.Cursor;

import com.brarofen.musicx.manager.storage.OksDBManager;

/**
 * Reads the ids of the songs whose file is downloaded (downloaded = 1).
 */
public class DislikedIdsQuery implements OksDBManager.CursorReader<Long> {

  final OksDBManager dbManager;

  public DislikedIdsQuery(OksDBManager dbManager) {
    this.dbManager = dbManager;
  }

  @Override
  public Long readRow(Cursor cursor) {
    return cursor.getLong(cursor.getColumnIndex("song_id"));
  }

  @Override
  public Cursor openCursor() {
    return OksDBManager.getDatabase(dbManager)
        .query("song", new String[]{"song_id"}, SqlWhere.equalTo("downloaded"), new String[]{"1"}, null, null, null);
  }
}
