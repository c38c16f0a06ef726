package app.core;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.brarofen.musicx.manager.storage.OksDBManager;
import com.brarofen.musicx.model.Song;

/**
 * Write operation that stores a song with its like flag: a new row is inserted (INSERT_LIKE or
 * INSERT_NORMAL), an existing one gets its data and flag updated (UPDATE_LIKE, or UPDATE_DISLIKE
 * when the like is taken back).
 */
public class SongFlagsUpdate implements OksDBManager.WriteOp {
  final OksDBManager manager;
  final boolean like;
  final boolean dislike;
  final Song song;

  public SongFlagsUpdate(OksDBManager manager, boolean like, boolean dislike, Song song) {
    this.manager = manager;
    this.like = like;
    this.dislike = dislike;
    this.song = song;
  }

  @Override
  public void execute() {
    MusicCacheDatabase db = OksDBManager.getDatabase(manager);
    String[] args = {String.valueOf(song.id)};
    Song stored = null;
    android.database.Cursor c = db.query("song", null, SqlWhere.equalTo("song_id"), args, null, null, null);
    try {
      if (c != null && c.moveToFirst()) {
        stored = MusicCacheDatabase.SongTable.fromCursor(c);
      }
    } finally {
      if (c != null) {
        c.close();
      }
    }
    if (stored == null) {
      OksDBManager.InsertOpParams params = new OksDBManager.InsertOpParams(
          like ? OksDBManager.InsertOpParams.OpType.INSERT_LIKE : OksDBManager.InsertOpParams.OpType.INSERT_NORMAL);
      params.songId = song.id;
      params.song = song;
      db.insertWithOnConflict("song", MusicCacheDatabase.SongTable.createValues(song, like, false),
          SQLiteDatabase.CONFLICT_REPLACE, params);
      return;
    }
    OksDBManager.UpdateOpParams params = new OksDBManager.UpdateOpParams(
        like ? OksDBManager.UpdateOpParams.OpType.UPDATE_LIKE : OksDBManager.UpdateOpParams.OpType.UPDATE_DISLIKE);
    params.songId = song.id;
    // A song given only by its id keeps its stored data; only the flag changes.
    ContentValues values = song.name != null
        ? MusicCacheDatabase.SongTable.createValues(song, like, isPacked(db, args))
        : MusicCacheDatabase.SongTable.createLikedValues(like);
    db.update("song", values, SqlWhere.equalTo("song_id"), args, params);
  }

  private static boolean isPacked(MusicCacheDatabase db, String[] args) {
    android.database.Cursor c = db.query("song", new String[]{"is_pack"}, SqlWhere.equalTo("song_id"), args,
        null, null, null);
    try {
      return c != null && c.moveToFirst() && c.getInt(0) == 1;
    } finally {
      if (c != null) {
        c.close();
      }
    }
  }
}
