package app.core;

import android.database.Cursor;

import com.brarofen.musicx.manager.storage.OksDBManager;
import com.brarofen.musicx.model.Song;

/**
 * Reads the downloaded songs, the latest downloaded first. The argument is the LIMIT.
 */
public class SongsByArtistQuery implements OksDBManager.CursorReader<Song> {

  final OksDBManager manager;
  final String limit;

  public SongsByArtistQuery(OksDBManager manager, String limit) {
    this.manager = manager;
    this.limit = limit;
  }

  @Override
  public Song readRow(Cursor cursor) {
    return MusicCacheDatabase.SongTable.fromCursor(cursor);
  }

  @Override
  public Cursor openCursor() {
    return OksDBManager.getDatabase(manager).queryOrdered("song", null, SqlWhere.equalTo("downloaded"), new String[]{"1"}, null, null,
        "download_date DESC", limit);
  }
}
