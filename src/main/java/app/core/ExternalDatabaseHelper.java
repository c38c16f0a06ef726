/*
 * SQLite helper for a database kept at an explicit file path, which may lie on external storage.
 * Writes and queries hold a reference count while they run, and a query passes its reference to
 * the returned ReferenceCursor, which gives it back when closed. When the file is on external
 * storage before API 8, the database is closed whenever the count drops to zero. On later APIs, an
 * ExternalStorageObserver watches the storage root from onOpen until close. Every operation first
 * throws SQLiteDiskIOException if the file is missing and the external directory cannot be
 * written.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.text.TextUtils;

import com.brarofen.base.log.Log;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class ExternalDatabaseHelper extends DatabaseHelperBase {

    private File databaseFile;
    private boolean lockingEnabled;
    private AtomicInteger refCount = new AtomicInteger(0);
    private File externalDir;
    private int storageType;
    private FileObserver storageObserver;

    /**
     * Before API 8, a name containing a path separator is treated as a full path: the database is
     * opened directly through SQLiteDatabase, and its path is the name itself. Any other name uses
     * the normal ContextWrapper behavior.
     */
    static class LegacyDatabaseContext extends ContextWrapper {

        private LegacyDatabaseContext(Context base) {
            super(base);
        }

        @Override
        public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
            if (Build.VERSION.SDK_INT < 8) {
                if (!TextUtils.isEmpty(name) && name.indexOf(File.separatorChar) >= 0) {
                    return SQLiteDatabase.openOrCreateDatabase(name, factory);
                }
            }
            return super.openOrCreateDatabase(name, mode, factory);
        }

        @Override
        public File getDatabasePath(String name) {
            if (Build.VERSION.SDK_INT < 8) {
                if (!TextUtils.isEmpty(name) && name.indexOf(File.separatorChar) >= 0) {
                    return new File(name);
                }
            }
            return super.getDatabasePath(name);
        }

    }

    /**
     * The absolute file path is passed as the database name, and LegacyDatabaseContext resolves it
     * as a path on old APIs.
     */
    protected ExternalDatabaseHelper(Context context, File dbFile, int version,
            boolean lockingEnabled, DatabaseErrorHandler errorHandler, Interceptor... interceptors) {
        super(new LegacyDatabaseContext(context), dbFile.getAbsolutePath(), version, errorHandler,
                interceptors);
        init(dbFile, lockingEnabled);
    }

    /**
     * Same as the other constructor, but with locking always enabled and no error handler.
     */
    protected ExternalDatabaseHelper(Context context, File file, int version, Interceptor... interceptors) {
        super(new LegacyDatabaseContext(context), file.getAbsolutePath(), version, interceptors);
        init(file, true);
    }

    /**
     * On API 13, for example, the helper gets a CorruptionDeleter for the file; on API 10 or 16
     * the plain constructor is used. Locking is enabled in both cases.
     */
    public static ExternalDatabaseHelper create(Context context, File file, int version, Interceptor... interceptors) {
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 16) {
            // on API 11-15 the database file is deleted when it is reported corrupt
            return new ExternalDatabaseHelper(context, file, version, true, new CorruptionDeleter(file), interceptors);
        } else {
            return new ExternalDatabaseHelper(context, file, version, interceptors);
        }
    }

    private void init(File file, boolean lockingEnabled) {
        databaseFile = file;
        this.lockingEnabled = lockingEnabled;
        storageType = storageTypeOf(file);
        // Only storage type 2 watches the external storage root, for close-after-write and
        // close-without-write events.
        if (storageType == 2) {
            externalDir = Environment.getExternalStorageDirectory();
            storageObserver = new ExternalStorageObserver(this, externalDir.getAbsolutePath(), (FileObserver.CLOSE_WRITE | FileObserver.CLOSE_NOWRITE));
        } else {
            externalDir = null;
            storageObserver = null;
        }
    }

    // 0: not on external storage, 1: external storage on API < 8, 2: external storage on API >= 8
    private static int storageTypeOf(File file) {
        if (file == null)
            return 0;
        File ext = Environment.getExternalStorageDirectory();
        if (!FileIntentUtils.isChildOf(ext.getAbsolutePath(), file.getAbsolutePath()))
            return 0;
        return Build.VERSION.SDK_INT >= 8 ? 2 : 1;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Applies the locking flag chosen at construction to each database instance as it opens.
        db.setLockingEnabled(lockingEnabled);
        if (storageObserver != null) {
            storageObserver.startWatching();
        }
    }

    /**
     * Counts one operation or open cursor using the database; every acquire is paired with exactly
     * one release.
     */
    private synchronized void acquire() {
        refCount.incrementAndGet();
    }

    private synchronized void release() {
        // Only type 1 (external storage before API 8) closes when the count reaches zero. Other
        // types stay open until close is called explicitly.
        if (refCount.decrementAndGet() <= 0) {
            if (1 == storageType) {
                close();
            }
        }
    }

    /**
     * A cursor returned by queries that owns one reference; the closed flag makes repeated close
     * calls release that reference only once.
     */
    class ReferenceCursor extends CursorWrapper {

        private boolean closed;

        public ReferenceCursor(Cursor cursor) {
            super(cursor);
            this.closed = false;
        }

        @Override
        public synchronized void close() {
            super.close();
            if (!closed) {
                release();
                closed = true;
            }
        }

    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        acquire();
        try {
            // Rejects the write before opening the database when the file is missing and the
            // external directory is not writable. externalDir is non-null only for storage type 2.
            if (externalDir != null && !databaseFile.exists() && !externalDir.canWrite()) {
                throw new SQLiteDiskIOException("Target file not exist.");
            }
            return getWritableDatabase().insert(table, nullColumnHack, values);
        } finally {
            // release runs even when the check or the insert throws, which keeps the count
            // balanced.
            release();
        }
    }

    /**
     * Follows the same reference and storage-check pattern as insert.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        acquire();
        try {
            if (externalDir != null && !databaseFile.exists() && !externalDir.canWrite()) {
                throw new SQLiteDiskIOException("Target file not exist.");
            }
            return getWritableDatabase().delete(table, whereClause, whereArgs);
        } finally {
            release();
        }
    }

    /**
     * Follows the same reference and storage-check pattern as insert.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        acquire();
        try {
            if (externalDir != null && !databaseFile.exists() && !externalDir.canWrite()) {
                throw new SQLiteDiskIOException("Target file not exist.");
            }
            return getWritableDatabase().update(table, values, whereClause, whereArgs);
        } finally {
            release();
        }
    }

    /**
     * Delegates with no row limit.
     */
    public Cursor query(
            String table,
            String[] columns,
            String selection,
            String[] selectionArgs,
            String groupBy,
            String having,
            String sortOrder) {
        return queryWithLimit(table, columns, selection, selectionArgs, groupBy, having, sortOrder, null);
    }

    public Cursor queryWithLimit(
            String table,
            String[] columns,
            String selection,
            String[] selectionArgs,
            String groupBy,
            String having,
            String sortOrder,
            String limit) {
        acquire();
        // ok is set only when the reference has passed to the returned cursor. Every other exit,
        // including a null cursor or an exception, releases the reference in finally.
        boolean ok = false;
        try {
            if (externalDir != null && !databaseFile.exists() && !externalDir.canWrite()) {
                throw new SQLiteDiskIOException("Target file not exist.");
            }
            SQLiteDatabase db = getReadableDatabase();
            if (db != null) {
                Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, sortOrder, limit);
                if (cursor != null) {
                    Cursor dup = new ReferenceCursor(cursor);
                    ok = true;
                    return dup;
                }
            } else {
                // A null readable database is reported as an SQLiteException instead of a null
                // result.
                throw new SQLiteException("getReadableDatabase failed, null db");
            }
            // Reached only when db.query returned null.
            return null;
        } finally {
            if (!ok) {
                release();
            }
        }
    }

    @Override
    public synchronized void close() {
        if (storageObserver != null) {
            storageObserver.stopWatching();
        }
        Log.v("ExternalDatabaseHelper", "Close DB:" + databaseFile);
        super.close();
    }

}
