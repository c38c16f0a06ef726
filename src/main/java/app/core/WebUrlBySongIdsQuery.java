package app.core;

import android.database.Cursor;
import android.text.TextUtils;

import com.brarofen.musicx.manager.storage.OksDBManager;

import java.util.Collections;
import java.util.List;

/**
 * Reads the web_url column from music_web_cache for rows whose song_id is in the given list.
 * openCursor opens the query, and readRow maps each row to its URL string.
 */
public class WebUrlBySongIdsQuery implements OksDBManager.CursorReader<String> {

  final OksDBManager dbManager;
  final List songIds;

  public WebUrlBySongIdsQuery(OksDBManager dbManager, List songIds) {
    this.dbManager = dbManager;
    this.songIds = songIds;
  }

  @Override
  public String readRow(Cursor cursor) {
    return readWebUrl(cursor);
  }

  @Override
  public Cursor openCursor() {
    int size = songIds.size();
    // One placeholder per id, so three ids give "?,?,?", bound to the ids' String.valueOf values
    // in list order.
    final String selection = TextUtils.join(",", Collections.nCopies(size, "?"));
    final String[] wheres = new String[size];
    for (int i = 0; i < size; i++) {
      wheres[i] = String.valueOf(songIds.get(i));
    }
    return OksDBManager.getDatabase(dbManager).query(
            "music_web_cache",
            new String[] { "web_url" },
            SqlWhere.inClause("song_id", selection),
            wheres, null, null, null);
  }

  public String readWebUrl(Cursor cursor) {
    // getColumnIndex returns -1 instead of throwing when the column is absent. The projection
    // above always includes web_url.
    return cursor.getString(cursor.getColumnIndex("web_url"));
  }
}
