/*
 * Marks one song as downloaded in the song table. execute builds UpdateOpParams of type
 * UPDATE_DOWNLOADED and passes them with an update that matches rows on song_id.
 */
package app.core;

import com.brarofen.musicx.manager.storage.OksDBManager;

/**
 * writes downloaded mark to database.
 */
public class DownloadMarkTask implements OksDBManager.WriteOp {

    final OksDBManager manager;

    final long songId;

    final String songKey;

    public DownloadMarkTask(OksDBManager manager, long songId, String songKey)
    {
        this.manager = manager;
        this.songId = songId;
        this.songKey = songKey;
    }
    
    @Override
    public void execute() {
        final OksDBManager.UpdateOpParams params = new OksDBManager.UpdateOpParams(
                OksDBManager.UpdateOpParams.OpType.UPDATE_DOWNLOADED);
        // The id is carried in params as well as in the where-clause argument, so code that
        // receives the op params can tell which song was marked.
        params.songId = songId;
        OksDBManager.getDatabase(manager).update("song",
                MusicCacheDatabase.SongTable.createDownloadedValues(songKey),
                ColumnNames.whereEquals("song_id"), new String[] {
                String.valueOf(songId) }, params);
    }

}
