/*
 * Extends the migration helper for a database file given as a path that may lie on external
 * storage, and wraps the common SQLite operations. Before touching the database, each wrapped
 * operation checks that the file exists or that the storage root is writable. Each operation
 * raises a lock count and lowers it on exit, while a query's count is held by its wrapped cursor
 * until that cursor is closed. When the count falls to zero on pre-Froyo external storage, the
 * database is closed. On external storage from Froyo on, a FileObserver on the storage root is
 * started whenever the database opens and is stopped in close.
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

public class ExternalStorageDbHelper extends DbMigrationHelper {

  /**
   * Event mask passed to the external storage observer.
   */
  private static final int EVENT_FLAG = 24;
  private static final String LOG_TAG = "ExternalDatabaseHelper";

  /**
   * Where the database lives: internal storage, external storage before Froyo, or external storage
   * from Froyo on; checkMode chooses it once, in init.
   */
  private static final int MODE_INTERNAL = 0;
  private static final int MODE_EXTERNAL_LOWER = 1;
  private static final int MODE_EXTERNAL_NORMAL = 2;

  private int mode;

  private File dbFile;

  /**
   * Counts the operations and open cursors currently using the database; unlock closes the
   * database in the lower mode once the count drops to zero or below.
   */
  private AtomicInteger lockNum = new AtomicInteger(0);
  /**
   * Non-null only in the normal external mode; while it is null, the existence-and-writability
   * check in every operation is skipped.
   */
  private File fileRoot;
  @SuppressWarnings("deprecation")
  private FileObserver observer;
  private boolean lockingEnabled;

  protected ExternalStorageDbHelper(Context context, File path, int version,
      boolean lockingEnabled, DatabaseErrorHandler errorHandler, MigrationStep... builders) {
    // The absolute path is passed as the database name; LegacyDbPathContext makes releases before
    // Froyo open it as a file path rather than as a name under the app's database directory.
    super(new LegacyDbPathContext(context), path.getAbsolutePath(), version, errorHandler,
        builders);
    init(path, lockingEnabled);
  }

  public ExternalStorageDbHelper(Context context, File path, int version,
      MigrationStep... builders) {
    super(new LegacyDbPathContext(context), path.getAbsolutePath(), version, builders);
    init(path, true);
  }

  /**
   * Chooses the constructor by API level. Releases after Gingerbread MR1 and before Jelly Bean get
   * a DatabaseCorruptionHandler for the path, and other releases use the default error handling.
   * Locking is enabled in both cases.
   */
  public static ExternalStorageDbHelper newExternalDatabaseHelper(Context context, File path,
      int version, MigrationStep... builders) {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1
        && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      return new ExternalStorageDbHelper(context, path, version, true,
          new DatabaseCorruptionHandler(path), builders);
    } else {
      return new ExternalStorageDbHelper(context, path, version, builders);
    }
  }

  private void init(File path, boolean lockingEnabled) {
    this.dbFile = path;
    this.lockingEnabled = lockingEnabled;
    // The mode must be known first, because fileRoot and the observer are created only in
    // MODE_EXTERNAL_NORMAL.
    this.mode = checkMode(path);
    if (mode != MODE_EXTERNAL_NORMAL) {
      this.fileRoot = null;
      this.observer = null;
    } else {
      this.fileRoot = Environment.getExternalStorageDirectory();
      this.observer = new ExternalStorageObserver(this, fileRoot.getAbsolutePath(),
          EVENT_FLAG);
    }
  }

  /**
   * A null path, or one that FileUtils.isChildOf does not place under the external storage
   * directory, counts as internal; otherwise the API level decides, so API 7 gives
   * MODE_EXTERNAL_LOWER and API 8 or higher gives MODE_EXTERNAL_NORMAL.
   */
  private static int checkMode(File path) {
    if (path == null) {
      return MODE_INTERNAL;
    }
    String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
    if (!FileUtils.isChildOf(sdcard, path.getAbsolutePath())) {
      return MODE_INTERNAL;
    }
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? MODE_EXTERNAL_NORMAL
        : MODE_EXTERNAL_LOWER;
  }

  @Override
  public void onOpen(SQLiteDatabase db) {
    super.onOpen(db);
    // Applied on every open, because in the lower mode the database is closed when the count
    // reaches zero and reopened by the next operation.
    db.setLockingEnabled(lockingEnabled);
    if (observer != null) {
      // The observer runs only while the database is open; close stops it.
      observer.startWatching();
    }
  }

  private synchronized void lock() {
    lockNum.incrementAndGet();
  }

  private synchronized void unlock() {
    // In the internal and normal external modes, the database stays open after the count reaches
    // zero.
    if (lockNum.decrementAndGet() <= 0) {
      // close only on low-versioned external storage.
      if (MODE_EXTERNAL_LOWER == mode) {
        close();
      }
    }
  }

  public long insert(String table, String nullColumnHack, ContentValues values) {
    //no permission to inserting aborted.
    lock();
    try {
      // Throws before getWritableDatabase could create the file when it is missing and the storage
      // root is not writable; the finally block still releases the lock.
      if (fileRoot != null && !dbFile.exists() && !fileRoot.canWrite()) {
        throw new SQLiteDiskIOException("Target file not exist.");
      }
      SQLiteDatabase db = getWritableDatabase();
      return db.insert(table, nullColumnHack, values);
    } finally {
      unlock();
    }
  }

  public long replace(String table, String nullColumnHack, ContentValues values) {
    //no permission to inserting aborted.
    lock();
    try {
      if (fileRoot != null && !dbFile.exists() && !fileRoot.canWrite()) {
        throw new SQLiteDiskIOException("Target file not exist.");
      }
      SQLiteDatabase db = getWritableDatabase();
      return db.replace(table, nullColumnHack, values);
    } finally {
      unlock();
    }
  }

  public int delete(String table, String whereClause, String[] whereArgs) {
    //no permission to deleting aborted.
    lock();
    try {
      if (fileRoot != null && !dbFile.exists() && !fileRoot.canWrite()) {
        throw new SQLiteDiskIOException("Target file not exist.");
      }
      SQLiteDatabase db = getWritableDatabase();
      return db.delete(table, whereClause, whereArgs);
    } finally {
      unlock();
    }
  }

  public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
    //no permission to updating aborted.
    lock();
    try {
      if (fileRoot != null && !dbFile.exists() && !fileRoot.canWrite()) {
        throw new SQLiteDiskIOException("Target file not exist.");
      }
      SQLiteDatabase db = getWritableDatabase();
      return db.update(table, values, whereClause, whereArgs);
    } finally {
      unlock();
    }
  }

  public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
      String groupBy, String having, String orderBy) {
    return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
  }

  /**
   * On success the lock passes to the returned cursor, which releases it on close, so callers must
   * close the cursor before the count can return to zero. A null cursor or any exception releases
   * the lock here instead.
   */
  public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
      String groupBy, String having, String orderBy, String limit) {
    lock();
    boolean releaseLock = true;
    try {
      if (fileRoot != null && !dbFile.exists() && !fileRoot.canWrite()) {
        throw new SQLiteDiskIOException("Target file not exist.");
      }
      SQLiteDatabase db = getReadableDatabase();
      if (db != null) {
        Cursor result = db
            .query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        if (result != null) {
          result = new ReferenceCountedCursor(result);
          releaseLock = false;
        }
        return result;
      } else {
        throw new SQLiteException("getReadableDatabase failed, null db");
      }
    } finally {
      if (releaseLock) {
        unlock();
      }
    }
  }

  /**
   * Hands the lock over to the returned cursor in the same way as query.
   */
  public Cursor rawQuery(String sql, String[] selectionArgs) {
    lock();
    boolean releaseLock = true;
    try {
      if (fileRoot != null && !dbFile.exists() && !fileRoot.canWrite()) {
        throw new SQLiteDiskIOException("Target file not exist.");
      }
      SQLiteDatabase db = getReadableDatabase();
      Cursor result = db.rawQuery(sql, selectionArgs);
      if (result != null) {
        result = new ReferenceCountedCursor(result);
        releaseLock = false;
      }
      return result;
    } finally {
      if (releaseLock) {
        unlock();
      }
    }
  }

  public void execSQL(String sql) {
    lock();
    try {
      if (fileRoot != null && !dbFile.exists() && !fileRoot.canWrite()) {
        throw new SQLiteDiskIOException("Target file not exist.");
      }
      SQLiteDatabase db = getWritableDatabase();
      db.execSQL(sql);
    } finally {
      unlock();
    }
  }

  /**
   * Shares the instance monitor with lock and unlock; unlock calls close while it already holds
   * that monitor.
   */
  @Override
  public synchronized void close() {
    if (observer != null) {
      observer.stopWatching();
    }
    Log.v(LOG_TAG, "Close DB:" + dbFile);
    super.close();
  }

  /**
   * Holds one lock count for the life of a query result and releases it when the cursor is closed.
   */
  class ReferenceCountedCursor extends CursorWrapper {

    /**
     * Guards against repeated close calls releasing the count more than once.
     */
    private boolean closed = false;

    public ReferenceCountedCursor(Cursor cursor) {
      super(cursor);
    }

    @Override
    public synchronized void close() {
      super.close();
      if (!closed) {
        unlock();
        closed = true;
      }
    }
  }

  /**
   * Hack that fixes the API<8 database path.
   */
  static class LegacyDbPathContext extends ContextWrapper {

    /**
     * @param base context.
     */
    private LegacyDbPathContext(Context base) {
      super(base);
    }

    /**
     * Before Froyo, a name that contains a path separator is opened directly as a file; otherwise,
     * and on all later releases, the wrapped context resolves the name as usual.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
        SQLiteDatabase.CursorFactory factory) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
        // treat as path
        if (!TextUtils.isEmpty(name) && name.indexOf(File.separatorChar) >= 0) {
          return SQLiteDatabase.openOrCreateDatabase(name, factory);
        }
      }
      return super.openOrCreateDatabase(name, mode, factory);
    }

    /**
     * Uses the same rule as openOrCreateDatabase, so path lookups agree with where the file is
     * opened.
     */
    @Override
    public File getDatabasePath(String name) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
        if (!TextUtils.isEmpty(name) && name.indexOf(File.separatorChar) >= 0) {
          // treat as path
          return new File(name);
        }
      }
      return super.getDatabasePath(name);
    }
  }
}
