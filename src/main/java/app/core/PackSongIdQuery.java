/*
 * Lists song_id values from the song table, filtered by the clause SqlWhere.eq builds for is_pack
 * with "1" bound as its argument. openCursor runs the query on the manager's database, and readRow
 * turns each row into a boxed Long.
 */
package app.core;

import android.database.Cursor;

import com.brarofen.musicx.manager.storage.OksDBManager;

public class PackSongIdQuery implements OksDBManager.CursorReader {
    final OksDBManager dbManager;

    public PackSongIdQuery(OksDBManager dbManager) {
        this.dbManager = dbManager;
    }

    @Override
    public Object readRow(Cursor cursor) {
        return this.readSongId(cursor);
    }

    @Override
    public Cursor openCursor() {
        return OksDBManager.getDatabase(this.dbManager).
                query("song", new String[]{"song_id"}, SqlWhere.eq("is_pack"), new String[]{"1"}, null, null, null);
    }

    public Long readSongId(Cursor cursor) {
        return Long.valueOf(cursor.getLong(cursor.getColumnIndex("song_id")));
    }
}
