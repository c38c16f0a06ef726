/*
 * Cursor reader that finds song ids in the music_web_cache table whose web_url matches one of the
 * given urls. openCursor builds one placeholder per list entry and binds the entries as arguments.
 * readRow returns each row's song_id as a Long.
 */
package app.core;

import android.database.Cursor;
import android.text.TextUtils;

import com.brarofen.musicx.manager.storage.OksDBManager;

import java.util.Collections;
import java.util.List;

public class SongIdCursorQuery implements OksDBManager.CursorReader {
  final OksDBManager manager;
  final List songIds;

  public SongIdCursorQuery(OksDBManager manager, List songIds) {
    super();
    this.manager = manager;
    this.songIds = songIds;
  }

  @Override
  public Object readRow(Cursor cursor) {
    return getSongId(cursor);
  }

  @Override
  public Cursor openCursor() {
    // one "?" placeholder per url
    String valText = TextUtils.join(",", Collections.nCopies(songIds.size(), "?"));

    String[] args = new String[songIds.size()];
    for (int q = 0; q < songIds.size(); q++) {
      // Every element must be a String, or this cast throws ClassCastException. Two urls produce
      // "?,?" and a two-element argument array.
      args[q] = (String) songIds.get(q);
    }

    return OksDBManager.getDatabase(manager).query(
        "music_web_cache", new String[]{"song_id"},
        SqlWhere.inClause("web_url", valText),
        args, null, null, null);
  }

  public Long getSongId(Cursor cursor) {
    return cursor.getLong(cursor.getColumnIndex("song_id"));
  }
}
