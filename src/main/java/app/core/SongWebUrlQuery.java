package app.core;

import android.database.Cursor;

import com.brarofen.musicx.manager.storage.OksDBManager;

/**
 * Reads the stored web url (music_web_cache) of one song.
 */
public class SongWebUrlQuery implements OksDBManager.CursorReader<String> {

  final OksDBManager dbManager;
  final Long songId;

  public SongWebUrlQuery(OksDBManager dbManager, Long songId) {
    this.dbManager = dbManager;
    this.songId = songId;
  }

  @Override
  public String readRow(Cursor cursor) {
    return cursor.getString(cursor.getColumnIndex("web_url"));
  }

  @Override
  public Cursor openCursor() {
    return OksDBManager.getDatabase(dbManager).query("music_web_cache", new String[]{"web_url"},
        SqlWhere.equalTo("song_id"), new String[]{String.valueOf(songId)}, null, null, null);
  }
}
