/*
 * Gives access to the local song cache, held in one MusicCacheDatabase, both synchronously and
 * asynchronously. Writes run as WriteOp objects through executeWrite. Reads run as CursorReader
 * objects through querySingle or queryList, and the two path-map methods build their queries
 * inline in the same style. Each synchronous path first calls ThreadChecker.check. SQLiteException
 * and IllegalStateException are printed and swallowed, so a failed write simply returns and a
 * failed read yields null or an empty collection. The async methods hand SQL strings to the
 * database along with callback objects, and DbOpListener offers no-op hooks that take the OpParams
 * subclasses.
 */
package com.brarofen.musicx.manager.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.brarofen.musicx.model.Song;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.DislikedIdsQuery;
import app.core.DownloadMarkTask;
import app.core.DownloadedSongsQuery;
import app.core.LikedIdsQuery;
import app.core.LikedSongIdQuery;
import app.core.MusicCacheDatabase;
import app.core.MusicCacheDeleter;
import app.core.PackSongIdQuery;
import app.core.SongByIdQuery;
import app.core.SongCacheRemover;
import app.core.SongDeletion;
import app.core.SongDownloadUpdate;
import app.core.SongFieldUpdate;
import app.core.SongFlagsUpdate;
import app.core.SongIdCursorQuery;
import app.core.SongIdQuery;
import app.core.SongMutationHost;
import app.core.SongPackUpdate;
import app.core.SongPathsCallback;
import app.core.SongWebUrlQuery;
import app.core.SongsByAlbumQuery;
import app.core.SongsByArtistQuery;
import app.core.SongsByIdsQuery;
import app.core.SqlWhere;
import app.core.ThreadChecker;
import app.core.WebUrlBySongIdsQuery;
import app.core.WebUrlQuery;
import app.core.WebUrlInsert;

public class OksDBManager {

    /**
     * Describes one insert. The kind is fixed at construction, while songId and song are public
     * fields filled in afterwards.
     */
    public static class InsertOpParams extends OpParams {
        public enum OpType {
            INSERT_LIKE, INSERT_PACK, INSERT_NORMAL
        }

        public final OpType opType;

        public InsertOpParams(OpType opType) {
            this.opType = opType;
        }

        public long songId;
        public Song song;
    }

    public static class SongIdsParams extends OpParams {
        public List<Long> songIds;
    }

    /**
     * Describes one update. opType is fixed at construction, and songId is set afterwards.
     */
    public static class UpdateOpParams extends OpParams {
        public enum OpType {
            UPDATE_LIKE, UPDATE_DISLIKE, UPDATE_DOWNLOADED, UPDATE_PLAYED, UPDATE_IS_PACK, UPDATE_NOT_PACK
        }
        
        public final OpType opType;

        public UpdateOpParams(OpType opType) {
            this.opType = opType;
        }
        
        public long songId;
    }

    /**
     * Empty common base of the three parameter classes.
     */
    public static class OpParams {
    }

    /**
     * Every hook is a no-op, so subclasses override only the ones they need. The private listener
     * can be set only through setListener, and executeAsync hands it to the database; it stays
     * null until it is set.
     */
    public static class DbOpListener {
        private SongMutationHost.MutationListener listener;

        public void onInsert(InsertOpParams param) {
        }

        public void onUpdate(UpdateOpParams param) {
        }

        public void onQuery(SongIdsParams param) {
        }

        public static void setListener(DbOpListener opListener, SongMutationHost.MutationListener listener) {
            opListener.listener = listener;
        }
    }

    /**
     * The one database handle used by every method here, created once in the constructor.
     */
    private final MusicCacheDatabase mDb;

    public OksDBManager(Context context) {
        mDb = new MusicCacheDatabase(context);
    }

    public static MusicCacheDatabase getDatabase(OksDBManager manager) {
        return manager.mDb;
    }

    public interface WriteOp {
        void execute();
    }

    /**
     * openCursor is called once per query. readRow must read only the current row and leave cursor
     * movement to querySingle and queryList, which also close the cursor, so implementations must
     * not close it themselves.
     */
    public interface CursorReader<T> {
        Cursor openCursor();

        T readRow(Cursor cursor);
    }

    /**
     * Runs the query string asynchronously, and results go to a SongPathsCallback that holds this
     * manager and the listener.
     */
    public void queryAsync(String query, DbOpListener listener) {
        mDb.queryAsync(query, new SongPathsCallback(this, listener));

    }

    /**
     * Passes the MutationListener that DbOpListener.setListener stored, which is null if
     * setListener was never called.
     */
    public void executeAsync(String executeString, DbOpListener listener) {
        mDb.executeAsync(executeString, listener.listener);
    }

    /**
     * Runs the write on the calling thread after ThreadChecker.check. SQLiteException and
     * IllegalStateException are printed and not rethrown, so the caller gets no sign of failure,
     * while other runtime exceptions still propagate.
     */
    private void executeWrite(WriteOp op) {
        ThreadChecker.check();
        try {
            op.execute();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the first row. It returns null for an empty result, for a caught error, and when
     * readRow itself yields null, so callers cannot tell these cases apart. The finally block
     * closes the cursor on every path, including the early return.
     */
    private <T> T querySingle(CursorReader<T> reader) {
        ThreadChecker.check();
        Cursor c = null;
        try {
            c = reader.openCursor();
            if (!c.moveToFirst()) {
                return null;
            }
            return reader.readRow(c);
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Collects one element per row, in cursor order. On success the ArrayList itself is returned.
     * After a caught error, any rows already read are dropped and the immutable
     * Collections.emptyList() is returned instead, so callers that modify the result can only rely
     * on it being mutable when nothing failed.
     */
    private <T> List<T> queryList(CursorReader<T> reader) {
        ThreadChecker.check();
        Cursor c = null;
        List<T> rows = new ArrayList<T>();
        try {
            c = reader.openCursor();
            while (c.moveToNext()) {
                T row = reader.readRow(c);
                rows.add(row);
            }
            return rows;
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return Collections.emptyList();
    }

    /**
     * Each write method below wraps a WriteOp implementation and runs it through executeWrite, so
     * it blocks the caller and swallows database errors.
     */
    public void updateSongFlags(final Song song, final boolean like, final boolean dislike) {
        executeWrite(new SongFlagsUpdate(this, like, dislike, song));
    }

    public void updateSongPath(final long songId, final String saveName) {
        executeWrite(new DownloadMarkTask(this, songId, saveName));
    }

    public void setSongDownloaded(final long songId, final boolean downloaded) {
        executeWrite(new SongDownloadUpdate(this, downloaded, songId));
    }

    public void setSongPacked(final long id, final boolean pack) {
        executeWrite(new SongPackUpdate(this, pack, id));
    }

    public void deleteSongs(final List<Long> songIds) {
        executeWrite(new SongDeletion(this, songIds));
    }

    /**
     * Each list query below runs a CursorReader through queryList, so an error gives an empty
     * immutable list rather than an exception.
     */
    public List<Long> getLikedSongIds() {
        return queryList(new LikedIdsQuery(this));
    }

    public List<Long> getPlayedSongIds() {
        return queryList(new LikedSongIdQuery(this));
    }

    public List<Long> getDislikedSongIds() {
        return queryList(new DislikedIdsQuery(this));
    }

    /**
     * Maps song_id to path for rows of the song table whose downloaded column matches the single
     * bound argument "1". Column indexes are looked up on every row, and a repeated song_id keeps
     * the path from the last row read.
     */
    public Map<Long, String> getDownloadedSongPaths() {
        ThreadChecker.check();
        Cursor c = null;
        Map<Long, String> map = new HashMap<Long, String>();
        try {
            String[] columns = {
                    "song_id", "path"
            };
            String where = SqlWhere.equalTo("downloaded");
            String[] whereArgs = {
                    "1"
            };
            c = mDb.query("song", columns, where, whereArgs, null, null, null);
            while (c.moveToNext()) {
                long songId = c.getLong(c.getColumnIndex("song_id"));
                String path = c.getString(c.getColumnIndex("path"));
                map.put(songId, path);
            }
            return map;
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Unlike the HashMap returned on success, this empty map is immutable.
        return Collections.emptyMap();
    }

    /**
     * Ids with no row are simply absent from the map. For ids [7, 9, 12] the placeholder string is
     * "?,?,?" and whereArgs is {"7", "9", "12"}, bound in the same order.
     */
    public Map<Long, String> getSongPaths(List<Long> songIds) {
        ThreadChecker.check();
        Cursor c = null;
        Map<Long, String> map = new HashMap<Long, String>();
        try {
            String[] columns = {
                    "song_id", "path"
            };
            // One "?" per id keeps the values out of the SQL text. The list must stay within
            // SQLite's limit on bound parameters, or the query fails and the empty map is
            // returned.
            String interrogations = TextUtils.join(",",
                    Collections.nCopies(songIds.size(), "?"));
            String where = SqlWhere.inList("song_id", interrogations);
            String[] whereArgs = new String[songIds.size()];
            for (int i = 0; i < songIds.size(); i++) {
                whereArgs[i] = String.valueOf(songIds.get(i));
            }
            c = mDb.query("song", columns, where, whereArgs, null, null, null);
            while (c.moveToNext()) {
                long songId = c.getLong(c.getColumnIndex("song_id"));
                String path = c.getString(c.getColumnIndex("path"));
                map.put(songId, path);
            }
            return map;
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return Collections.emptyMap();
    }

    public List<Long> getPackSongIds() {
        return queryList(new PackSongIdQuery(this));
    }

    /**
     * Only the first matching row becomes a Song. The result is null when there is no row or the
     * read fails.
     */
    public Song getSongById(long songId) {
        return querySingle(new SongByIdQuery(this, songId));
    }

    public List<Song> getSongsByIds(List<Long> idList) {
        return queryList(new SongsByIdsQuery(this, idList));
    }

    public List<Song> getSongsByTitle(String title) {
        return queryList(new DownloadedSongsQuery(this, title));
    }

    public List<Song> getSongsByArtist(String artist) {
        return queryList(new SongsByArtistQuery(this, artist));
    }

    public List<Song> getSongsByAlbum(String album) {
        return queryList(new SongsByAlbumQuery(this, album));
    }

    public List<Long> getAllSongIds() {
        return queryList(new SongIdQuery(this));
    }

    public void updateSongField(final long songId, final String songTitle) {
        executeWrite(new SongFieldUpdate(this, songId, songTitle));
    }

    public void updateSongValue(final long songId, final String songUrl) {
        executeWrite(new SongCacheRemover(this, songId, songUrl));
    }

    public void removeSongs(final List<Long> songIds) {
        executeWrite(new MusicCacheDeleter(this, songIds));
    }

    /**
     * Returns the string read from the first row, or null, through querySingle.
     */
    public String getSongPath(final Long songId) {
        return querySingle(new SongWebUrlQuery(this, songId));
    }

    /** Stores the real web url of a song (a new music_web_cache row). */
    public void insertRealUrl(final long songId, final String url) {
        executeWrite(new WebUrlInsert(this, songId, url));
    }

    public List<String> getSongTitles(final List<Long> songId) {
        return queryList(new WebUrlBySongIdsQuery(this, songId));
    }

    public List<String> getAllSongTitles() {
        return queryList(new WebUrlQuery(this));
    }

    /**
     * The paths are handed to SongIdCursorQuery, and the result holds one id per row read.
     */
    public List<Long> getSongIdsByPaths(final List<String> paths) {
        return queryList(new SongIdCursorQuery(this, paths));
    }

}
