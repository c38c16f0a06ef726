/*
 * Database write that, when executed, updates the music_web_cache row whose song_id matches the
 * given id, using values built from that id and the cache url. If no row has this song_id, the
 * update changes nothing.
 */
package app.core;

import com.brarofen.musicx.manager.storage.OksDBManager;

public class SongCacheRemover
        implements OksDBManager.WriteOp {
    final OksDBManager dbManager;
    final long songId;
    final String cacheUrl;

    public SongCacheRemover(OksDBManager OksDBManager, long songId, String cacheUrl) {
        dbManager = OksDBManager;
        this.songId = songId;
        this.cacheUrl = cacheUrl;
    }

    @Override
    public void execute() {
        OksDBManager.getDatabase(dbManager).updateWithOnConflict(
                "music_web_cache",
                MusicCacheDatabase.WebCacheTable.createValues(songId, cacheUrl),
                SqlWhere.equalsClause("song_id"), new String[]{
                        String.valueOf(songId)
                },
                null);
    }
}
