package app.core;

import android.database.Cursor;
import android.text.TextUtils;

import com.brarofen.musicx.manager.storage.OksDBManager;
import com.brarofen.musicx.model.Song;

import java.util.Collections;
import java.util.List;

public class SongsByIdsQuery implements OksDBManager.CursorReader {

  final OksDBManager manager;
  final List songIds;

  public SongsByIdsQuery(OksDBManager manager, List songIds) {
    this.manager = manager;
    this.songIds = songIds;
  }

  @Override
  public Object readRow(Cursor cursor) {
    return toSong(cursor);
  }

  @Override
  public Cursor openCursor() {
    // Builds one "?" placeholder per id, so 3 ids give "?,?,?" with values bound as arguments. An
    // empty list gives an empty IN list.
    String selection = ColumnNames.whereIn("song_id", (TextUtils.join(",", Collections.nCopies(
        songIds.size(), "?"))));
    String[] selectionArgs = new String[songIds.size()];

    for (int i = 0; i < songIds.size(); i++) {
      // Each id is passed as its string form, because selection arguments are strings.
      selectionArgs[i] = String.valueOf(songIds.get(i));
    }

    return OksDBManager.getDatabase(manager)
        .query("song", null, selection, selectionArgs, null, null, null);
  }

  public Song toSong(Cursor cursor) {
    return MusicCacheDatabase.SongTable.fromCursor(cursor);
  }
}
