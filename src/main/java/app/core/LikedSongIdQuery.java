/*
 * Supplies a cursor reader for the database manager: it selects song_id from the song table,
 * filtered by SqlWhere.columnEquals on the liked column with the argument 1, and turns each row
 * into its song id as a Long.
 */
package app.core;

import android.database.Cursor;

import com.brarofen.musicx.manager.storage.OksDBManager;

public class LikedSongIdQuery implements OksDBManager.CursorReader {

  final OksDBManager dbManager;

  public LikedSongIdQuery(OksDBManager dbManager) {
    this.dbManager = dbManager;
  }

  @Override
  public Object readRow(Cursor cursor) {
    return readSongId(cursor);
  }

  @Override
  public Cursor openCursor() {
    return OksDBManager.getDatabase(dbManager)
        .query("song", new String[]{"song_id"}, SqlWhere.columnEquals("liked"),
            new String[]{"1"}, null, null, null);
  }

  public Long readSongId(Cursor cursor) {
    return cursor.getLong(cursor.getColumnIndex("song_id"));
  }
}
