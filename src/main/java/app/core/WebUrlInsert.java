package app.core;

import com.brarofen.musicx.manager.storage.OksDBManager;

/**
 * Write operation that stores the web url of one song (music_web_cache), replacing an older one.
 */
public class WebUrlInsert implements OksDBManager.WriteOp {
  final OksDBManager dbManager;
  final long songId;
  final String url;

  public WebUrlInsert(OksDBManager dbManager, long songId, String url) {
    this.dbManager = dbManager;
    this.songId = songId;
    this.url = url;
  }

  @Override
  public void execute() {
    OksDBManager.getDatabase(dbManager).insertWithOnConflict("music_web_cache",
        MusicCacheDatabase.WebCacheTable.createValues(songId, url),
        android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE, null);
  }
}
