package app.core;

import android.content.ContentValues;

import com.brarofen.musicx.manager.storage.OksDBManager;

/**
 * Write operation that renames one song.
 */
public class SongFieldUpdate implements OksDBManager.WriteOp {
  final OksDBManager manager;
  final long songId;
  final String title;

  public SongFieldUpdate(OksDBManager manager, long songId, String title) {
    this.manager = manager;
    this.songId = songId;
    this.title = title;
  }

  @Override
  public void execute() {
    ContentValues values = new ContentValues();
    values.put("name", title);
    OksDBManager.getDatabase(manager).update("song", values, SqlWhere.equalTo("song_id"),
        new String[]{String.valueOf(songId)}, null);
  }
}
