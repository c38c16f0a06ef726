/*
 * Defines a SQLite store for cached songs and the web URLs tied to them, kept in ".oks.db" under
 * the app root directory at schema version 1. SongTable creates the song table, builds
 * ContentValues for a full song row or for partial updates of the download, liked and pack state,
 * and rebuilds a Song from a cursor row. WebCacheTable keeps one URL per song id, linked to the
 * song row by a cascading foreign key. The constructor passes both tables to
 * ExternalDatabaseHelper and hands the resulting helper to SongMutationHost.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.musicx.model.Album;
import com.brarofen.musicx.model.MusicPicture;
import com.brarofen.musicx.model.Singer;
import com.brarofen.musicx.model.Song;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MusicCacheDatabase extends SongMutationHost {
    private static final String TAG = MusicCacheDatabase.class.getSimpleName();

    public static class SongTable extends DatabaseHelperBase.BaseMigration implements BaseColumns {
        /**
         * Generic list type used to turn the play_info JSON back into a list in fromCursor. A
         * plain class literal would lose the element type.
         */
        private static final Type PLAY_INFO_TYPE = new PlayInfoTypeToken().getType();

        protected SongTable() {
            super("song");
        }

        @Override
        public void createTables(Context context, SQLiteDatabase db) {
            StringBuilder builder = new StringBuilder();
            // song_id is the primary key, so a song appears at most once. The 0 defaults on
            // singer_id and album_id mark a missing singer or album, which fromCursor checks with
            // greater than 0.
            builder.append("song_id").append(" INTEGER PRIMARY KEY, ");
            builder.append("name").append(" TEXT NOT NULL, ");
            builder.append("duration").append(" INTEGER, ");
            builder.append("singer_id").append(" INTEGER NOT NULL DEFAULT 0, ");
            builder.append("singer_name").append(" TEXT, ");
            builder.append("album_id").append(" INTEGER NOT NULL DEFAULT 0, ");
            builder.append("album_name").append(" TEXT, ");
            builder.append("album_cover").append(" TEXT, ");
            builder.append("play_info").append(" TEXT, ");
            builder.append("downloaded").append(" BOOLEAN NOT NULL DEFAULT 0, ");
            builder.append("path").append(" TEXT, ");
            builder.append("download_date").append(" INTEGER NOT NULL DEFAULT 0, ");
            builder.append("play_date").append(" INTEGER NOT NULL DEFAULT 0, ");
            builder.append("liked").append(" BOOLEAN NOT NULL DEFAULT 0, ");
            builder.append("is_pack").append(" BOOLEAN NOT NULL DEFAULT 0 ");
            ColumnNames.createTable(db, "song", builder.toString());
            // Indexes the downloaded and liked flags, which are boolean filter columns.
            ColumnNames.createIndex(db, "song", "index_ranking_id", "downloaded");
            ColumnNames.createIndex(db, "song", "index_like", "liked");
        }

        /**
         * Builds a full row for an insert. The download columns are left out, so a new row takes
         * their defaults of not downloaded, no path and date 0.
         */
        public static ContentValues createValues(Song song, boolean isLiked, boolean isPack) {
            ContentValues values = new ContentValues();
            values.put("song_id", Long.valueOf(song.id));
            values.put("name", song.name);
            values.put("duration", Integer.valueOf(song.duration));
            // The play info list is stored as one JSON string through the shared Gson instance and
            // read back in fromCursor.
            values.put("play_info", GsonHolder.getGson().toJson(song.playInfos));
            List<Singer> singers = LocalMediaScanner.getSingers(song);
            // Only the first singer is kept. With no singers, the singer columns are not put, and
            // an insert falls back to 0 and NULL.
            if (!singers.isEmpty()) {
                Singer singer = singers.get(0);
                values.put("singer_id", Long.valueOf(singer.getId()));
                values.put("singer_name", singer.getName());
            }
            if (song.albumBean != null) {
                values.put("album_id", Long.valueOf(song.albumBean.id));
                values.put("album_name", song.albumBean.name);
                if (song.albumBean.cover != null) {
                    // Only the cover's l URL is stored, so fromCursor fills both l and s from it.
                    values.put("album_cover", song.albumBean.cover.l);
                }
            }
            values.put("liked", Boolean.valueOf(isLiked));
            values.put("is_pack", Boolean.valueOf(isPack));
            return values;
        }

        /**
         * Partial update for a finished download. It sets the flag and path and stamps
         * download_date with the current time in milliseconds.
         */
        public static ContentValues createDownloadedValues(String path) {
            ContentValues values = new ContentValues();
            values.put("downloaded", Boolean.valueOf(true));
            values.put("path", path);
            values.put("download_date", Long.valueOf(System.currentTimeMillis()));
            return values;
        }

        public static ContentValues createLikedValues(boolean like) {
            ContentValues values = new ContentValues();
            values.put("liked", Boolean.valueOf(like));
            return values;
        }

        public static ContentValues createPackValues(boolean pack) {
            ContentValues values = new ContentValues();
            values.put("is_pack", Boolean.valueOf(pack));
            return values;
        }

        @Override
        public boolean canUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            return super.canUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public boolean canDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            return super.canDowngrade(db, oldVersion, newVersion);
        }

        /**
         * Rebuilds a Song from a row that has every song column. getColumnIndex returns -1 when a
         * column is missing from the projection, and the getter then fails.
         */
        public static Song fromCursor(Cursor c) {
            Song song = new Song();
            song.id = c.getLong(c.getColumnIndex("song_id"));
            song.name = c.getString(c.getColumnIndex("name"));
            song.duration = c.getInt(c.getColumnIndex("duration"));
            song.playInfos = (List) GsonHolder.getGson().fromJson(c.getString(c.getColumnIndex("play_info")), PLAY_INFO_TYPE);
            long album_id = c.getLong(c.getColumnIndex("album_id"));
            // The album is rebuilt only for album_id greater than 0. Because the singer hangs off
            // the album, a row with album_id 0 also loses its stored singer.
            if (album_id > 0) {
                Album album = new Album();
                album.id = album_id;
                album.name = c.getString(c.getColumnIndex("album_name"));
                album.cover = new MusicPicture();
                album.cover.l = c.getString(c.getColumnIndex("album_cover"));
                album.cover.s = album.cover.l;
                long singer_id = c.getLong(c.getColumnIndex("singer_id"));
                if (singer_id > 0) {
                    Singer singer = new Singer();
                    singer.id = singer_id;
                    singer.name = c.getString(c.getColumnIndex("singer_name"));
                    album.singers = new ArrayList();
                    album.singers.add(singer);
                }
                song.albumBean = album;
            }
            // Every song read from this cache is marked playable, whatever its stored play info
            // says.
            song.forceCanPlay = true;
            return song;
        }
    }

    public static class WebCacheTable extends DatabaseHelperBase.BaseMigration implements BaseColumns {
        protected WebCacheTable() {
            super("music_web_cache");
        }

        @Override
        public void createTables(Context context, SQLiteDatabase db) {
            StringBuilder builder = new StringBuilder();
            // One cached web URL per song, keyed by the song's id.
            builder.append("song_id").append(" INTEGER PRIMARY KEY, ");
            builder.append("web_url").append(" TEXT, ");
            builder.append("FOREIGN KEY(").append("song_id");
            builder.append(") REFERENCES ").append("song").append("(").append("song_id");
            // Deleting a song row also deletes its URL row. SQLite enforces this only when foreign
            // keys are turned on for the connection.
            builder.append(") ON DELETE CASCADE ");
            ColumnNames.createTable(db, "music_web_cache", builder.toString());
            // Indexes web_url for lookups by URL.
            ColumnNames.createIndex(db, "music_web_cache", "index_web_url", "web_url");
        }

        public static ContentValues createValues(long songId, String url) {
            ContentValues values = new ContentValues();
            values.put("song_id", Long.valueOf(songId));
            values.put("web_url", url);
            return values;
        }

        @Override
        public boolean canUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            return super.canUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public boolean canDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            return super.canDowngrade(db, oldVersion, newVersion);
        }
    }

    public MusicCacheDatabase(Context context) {
        // Opens version 1 of the database file with both tables. The order passed here is
        // SongTable first, so the song table that music_web_cache references exists first, if the
        // helper creates tables in that order.
        super(ExternalDatabaseHelper.create(context, new File(GlobalConfig.getAppRootDir(), ".oks.db"), 1, new SongTable(), new WebCacheTable()));
    }
}
