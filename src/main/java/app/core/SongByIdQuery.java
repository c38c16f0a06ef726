/*
 * Loads the song rows for one song_id. openCursor queries the song table with a null column list
 * and the clause from SqlWhere.eq, binding the id as a string. readRow passes each row to
 * MusicCacheDatabase.SongTable.fromCursor to build a Song.
 */
package app.core;

import android.database.Cursor;

import com.brarofen.musicx.manager.storage.OksDBManager;
import com.brarofen.musicx.model.Song;

public class SongByIdQuery implements OksDBManager.CursorReader<Song> {
    final OksDBManager dbManager;
    final long songId;

    public SongByIdQuery(OksDBManager dbManager, long songId) {
        this.dbManager = dbManager;
        this.songId = songId;
    }

    @Override
    public Song readRow(Cursor cursor) {
        return this.readSong(cursor);
    }

    @Override
    public Cursor openCursor() {
        return OksDBManager.getDatabase(this.dbManager).
                query("song", null, SqlWhere.eq("song_id"), new String[]{String.valueOf(this.songId)}, null, null, null);
    }

    public Song readSong(Cursor cursor) {
        return MusicCacheDatabase.SongTable.fromCursor(cursor);
    }
}
