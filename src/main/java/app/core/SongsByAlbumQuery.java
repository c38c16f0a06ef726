package app.core;

import android.database.Cursor;

import com.brarofen.musicx.manager.storage.OksDBManager;
import com.brarofen.musicx.model.Song;

/**
 * Reads the liked songs. The argument is the LIMIT.
 */
public class SongsByAlbumQuery implements OksDBManager.CursorReader<Song> {

  final OksDBManager manager;
  final String limit;

  public SongsByAlbumQuery(OksDBManager manager, String limit) {
    this.manager = manager;
    this.limit = limit;
  }

  @Override
  public Song readRow(Cursor cursor) {
    return MusicCacheDatabase.SongTable.fromCursor(cursor);
  }

  @Override
  public Cursor openCursor() {
    return OksDBManager.getDatabase(manager).queryOrdered("song", null, SqlWhere.equalTo("liked"), new String[]{"1"}, null, null,
        null, limit);
  }
}
