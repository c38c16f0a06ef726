package app.core;

import android.database.Cursor;

import com.brarofen.musicx.manager.storage.OksDBManager;

/**
 * Reads every web_url in music_web_cache with no filter or ordering. openCursor opens the query,
 * and readRow returns each row's URL string.
 */
public class WebUrlQuery implements OksDBManager.CursorReader<String> {

  final OksDBManager dbManager;

  public WebUrlQuery(OksDBManager dbManager) {
    this.dbManager = dbManager;
  }

  @Override
  public String readRow(Cursor cursor) {
    return readWebUrl(cursor);
  }

  @Override
  public Cursor openCursor() {
    return OksDBManager.getDatabase(dbManager).query(
            "music_web_cache",
            new String[] { "web_url" },
            null, null, null, null, null);
  }

  public String readWebUrl(Cursor cursor) {
    // web_url is the only projected column, so the lookup finds it in every row.
    return cursor.getString(cursor.getColumnIndex("web_url"));
  }
}
