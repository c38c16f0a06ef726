package app.core;

import android.content.ContentValues;

import com.brarofen.musicx.manager.storage.OksDBManager;

/**
 * Write operation that sets or clears the downloaded flag of one song.
 */
public class SongDownloadUpdate implements OksDBManager.WriteOp {
  final OksDBManager manager;
  final boolean downloaded;
  final long songId;

  public SongDownloadUpdate(OksDBManager manager, boolean downloaded, long songId) {
    this.manager = manager;
    this.downloaded = downloaded;
    this.songId = songId;
  }

  @Override
  public void execute() {
    ContentValues values = new ContentValues();
    values.put("downloaded", downloaded);
    OksDBManager.UpdateOpParams params = null;
    if (downloaded) {
      params = new OksDBManager.UpdateOpParams(OksDBManager.UpdateOpParams.OpType.UPDATE_DOWNLOADED);
      params.songId = songId;
    }
    OksDBManager.getDatabase(manager).update("song", values, SqlWhere.equalTo("song_id"),
        new String[]{String.valueOf(songId)}, params);
  }
}
