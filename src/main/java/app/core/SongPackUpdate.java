package app.core;

import com.brarofen.musicx.manager.storage.OksDBManager;

/**
 * Write operation that marks one song as part of the offline pack or not.
 */
public class SongPackUpdate implements OksDBManager.WriteOp {
  final OksDBManager manager;
  final boolean pack;
  final long songId;

  public SongPackUpdate(OksDBManager manager, boolean pack, long songId) {
    this.manager = manager;
    this.pack = pack;
    this.songId = songId;
  }

  @Override
  public void execute() {
    OksDBManager.UpdateOpParams params = new OksDBManager.UpdateOpParams(pack
        ? OksDBManager.UpdateOpParams.OpType.UPDATE_IS_PACK : OksDBManager.UpdateOpParams.OpType.UPDATE_NOT_PACK);
    params.songId = songId;
    OksDBManager.getDatabase(manager).update("song", MusicCacheDatabase.SongTable.createPackValues(pack),
        SqlWhere.equalTo("song_id"), new String[]{String.valueOf(songId)}, params);
  }
}
