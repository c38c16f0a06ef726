package app.core;

import android.database.Cursor;

import com.brarofen.musicx.manager.storage.OksDBManager;
import com.brarofen.musicx.model.Song;

public class DownloadedSongsQuery implements OksDBManager.CursorReader {

  final OksDBManager manager;
  final String orderBy;

  public DownloadedSongsQuery(OksDBManager manager, String orderBy) {
    this.manager = manager;
    this.orderBy = orderBy;
  }

  @Override
  public Object readRow(Cursor cursor) {
    return toSong(cursor);
  }

  @Override
  public Cursor openCursor() {
    // Two arguments are passed for the two columns; both are bound to "1".
    String selection =
        ColumnNames.whereEquals("is_pack", "downloaded");
    String[] selectionArgs = new String[] {String.valueOf(1), String.valueOf(1)};

    return OksDBManager.getDatabase(manager).queryOrdered("song", null, selection, selectionArgs,
        null, null, null, orderBy);
  }

  public Song toSong(Cursor cursor) {
    return MusicCacheDatabase.SongTable.fromCursor(cursor);
  }
}
