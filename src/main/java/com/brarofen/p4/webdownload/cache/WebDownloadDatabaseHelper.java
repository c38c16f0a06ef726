/*
 * Defines and opens the SQLite cache database that records downloaded web pages, the resources
 * fetched for them and the strategies used to fetch them, and maps rows of each table to plain
 * objects. The helper creates all three tables on first open and drops and rebuilds them on a
 * downgrade, while an upgrade from version 1 to 2 adds columns in place. Each nested class holds
 * one table's name, content URI, column names and create statement, builds ContentValues for
 * inserts and updates, and reads one row back from a Cursor. Page and resource objects also find
 * their cached files on disk, naming each file by the hash code of its URL.
 */
package com.brarofen.p4.webdownload.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.brarofen.p4.webdownload.WebDownloadType;
import com.brarofen.p4.webdownload.strategy.DynamicStrategy;

import java.io.File;
import java.util.List;

import app.core.ExternalStorageDbHelper;
import app.core.UrlNormalizer;
import app.core.WebDownloadPaths;

public class WebDownloadDatabaseHelper extends ExternalStorageDbHelper {

  /**
   * Used to build each table's CONTENT_URI when its nested class is first loaded, so reassigning
   * this field afterwards leaves those URIs as they were.
   */
  public static String AUTHORITY = "com.brarofen.webdownload";

  static final String DATABASE_NAME = "webdownload.db";
  /**
   * Evaluated once when the class loads, so the database file sits under whatever web download
   * path WebDownloadPaths reports at that moment.
   */
  private static final String DATABASE_PATH =
      WebDownloadPaths.getWebDownloadPath() + DATABASE_NAME;
  /**
   * onUpgrade alters tables only on the step from 1 to 2; any other pair of versions leaves the
   * schema as it is.
   */
  private static final int DATABASE_VERSION = 2;

  /**
   * Names a cache file by the URL's Java hash code, e.g. "a".hashCode() is 97, giving "97"; a
   * negative hash gives a leading "-", and two different URLs can share a name.
   */
  private static String getFileNameFromUrl(String url) {
    return String.valueOf(url.hashCode());
  }

  public WebDownloadDatabaseHelper(Context context) {
    super(context, new File(DATABASE_PATH), DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    initDatabase(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Keeps existing rows: the type default matches the one in PageColumns' create statement, so
    // old and new page rows agree on their type.
    if (newVersion == 2 && oldVersion == 1) {
      // add the new column "type" in database caches
      db.execSQL("ALTER TABLE Page ADD COLUMN type INTEGER NOT NULL DEFAULT " + WebDownloadType.MUSIC.getTypeIndex());
      // add the new column "extra" in database caches
      db.execSQL("ALTER TABLE Page ADD COLUMN extra TEXT");
      // The Resource table gets only the extra column; type belongs to pages alone.
      db.execSQL("ALTER TABLE Resource ADD COLUMN extra TEXT");
    }
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Any downgrade drops all three tables, losing every cached row; initDatabase only runs SQL,
    // so cached files on disk stay where they are.
    initDatabase(db);
  }

  /**
   * Each table is dropped before it is created, so a table with an older layout is replaced rather
   * than kept by the create statement's IF NOT EXISTS.
   */
  private void initDatabase(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS " + PageColumns.TABLE_NAME);
    db.execSQL(PageColumns.SQL_CREATE_STATEMENT);

    db.execSQL("DROP TABLE IF EXISTS " + ResourceColumns.TABLE_NAME);
    db.execSQL(ResourceColumns.SQL_CREATE_STATEMENT);

    db.execSQL("DROP TABLE IF EXISTS " + StrategyColumn.TABLE_NAME);
    db.execSQL(StrategyColumn.SQL_CREATE_STATEMENT);

    // Stores the current version in the database file so the next open sees the schema as up to
    // date.
    db.setVersion(DATABASE_VERSION);
  }

  /**
   * Describes the Page table, with one row per cached page, and holds one page row read from a
   * cursor together with the objects linked to it.
   */
  public static class PageColumns implements BaseColumns {
    public static final String TABLE_NAME = "Page";
    public static final Uri CONTENT_URI =
        Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
    public static final String CONTENT_TYPE = "vnd.android.cursor.item.page";

    static final String COLUMN_URL = "url";
    private static final String COLUMN_STRATEGY_IDENTITY = "strategy_identity";
    private static final String COLUMN_STRATEGY_VERSION = "strategy_version";
    private static final String COLUMN_DIR = "dir";
    static final String COLUMN_DOWNLOADING = "downloading";
    static final String COLUMN_PAGE_TYPE = "type";
    private static final String COLUMN_EXTRA = "extra";

    /**
     * Stored in the downloading column; a row inserted without that column counts as still
     * downloading, since DOWNLOADING_VALUE is the default.
     */
    static final int DOWNLOADING_VALUE = 1;
    static final int DOWNLOADED_VALUE = 0;

    /**
     * The type column defaults to MUSIC's index, the same value the 1-to-2 upgrade gives existing
     * rows.
     */
    private static final String SQL_CREATE_STATEMENT =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            " (" +
            _ID + " INTEGER NOT NULL PRIMARY KEY," +
            COLUMN_URL + " TEXT NOT NULL," +
            COLUMN_STRATEGY_IDENTITY + " TEXT NOT NULL, " +
            COLUMN_STRATEGY_VERSION + " TEXT NOT NULL, " +
            COLUMN_DOWNLOADING + " INTEGER NOT NULL DEFAULT " + DOWNLOADING_VALUE + ", "
            + COLUMN_DIR + " TEXT NOT NULL" + ", " +
            COLUMN_PAGE_TYPE + " INTEGER NOT NULL DEFAULT " + WebDownloadType.MUSIC.getTypeIndex() + ", " +
            COLUMN_EXTRA + " TEXT" +
            ")";

    /**
     * Projection naming every column the cursor constructor reads; a cursor lacking one of them
     * makes getColumnIndex return -1 for it.
     */
    static final public String[] DEFAULT_SELECTIONS = new String[] {
        _ID,
        COLUMN_URL,
        COLUMN_DIR,
        COLUMN_STRATEGY_IDENTITY,
        COLUMN_STRATEGY_VERSION,
        COLUMN_DOWNLOADING,
        COLUMN_PAGE_TYPE,
        COLUMN_EXTRA };

    /**
     * Leaves _ID out, so an insert gets a new row id from SQLite; type must not be null because
     * its getTypeIndex is called, and a null extra is stored as null.
     */
    static public ContentValues generateContentValues(String url,
        String strategyIdentity, String strategyVersion, String dir,
        boolean isDownloading, WebDownloadType type, String extra) {
      ContentValues contentValues = new ContentValues();
      contentValues.put(COLUMN_URL, url);
      contentValues.put(COLUMN_STRATEGY_VERSION, strategyVersion);
      contentValues.put(COLUMN_STRATEGY_IDENTITY, strategyIdentity);
      contentValues.put(COLUMN_DIR, dir);
      // Writes 1 or 0, matching DOWNLOADING_VALUE and DOWNLOADED_VALUE.
      contentValues.put(COLUMN_DOWNLOADING, isDownloading ? 1 : 0);
      contentValues.put(COLUMN_PAGE_TYPE, type.getTypeIndex());
      contentValues.put(COLUMN_EXTRA, extra);
      return contentValues;
    }

    /**
     * Includes _ID only when the object carries a positive id, so an object not yet stored can be
     * inserted and given a fresh row id.
     */
    static public ContentValues generateContentValues(PageColumns pageColumns) {
      ContentValues contentValues = new ContentValues();
      if (pageColumns.id > 0)
        contentValues.put(_ID, pageColumns.id);
      contentValues.put(COLUMN_URL, pageColumns.url);
      contentValues.put(COLUMN_STRATEGY_VERSION, pageColumns.strategyVersion);
      contentValues.put(COLUMN_STRATEGY_IDENTITY, pageColumns.strategyIdentity);
      contentValues.put(COLUMN_DIR, pageColumns.dir);
      // Puts the boolean itself, unlike the other overload, which writes 1 or 0.
      contentValues.put(COLUMN_DOWNLOADING, pageColumns.isDownloading);
      contentValues.put(COLUMN_PAGE_TYPE, pageColumns.type);
      contentValues.put(COLUMN_EXTRA, pageColumns.extra);
      return contentValues;
    }

    public long id;
    public String url;
    public String dir;
    public String strategyIdentity;
    public String strategyVersion;
    public boolean isDownloading;
    public int type;
    /** Extra information for this page. **/
    public String extra;
    /**
     * These three are not set by the cursor constructor and stay null until assigned.
     */
    public DynamicStrategy dynamicStrategy;
    public StrategyColumn strategyColumn;
    public List<ResourceColumns> resourceColumnsList;

    /**
     * Reads the cursor's current row, so the cursor must be positioned on a row and include every
     * column in DEFAULT_SELECTIONS.
     */
    public PageColumns(Cursor cursor) {
      this.id = cursor.getLong(cursor.getColumnIndex(_ID));
      this.url = cursor.getString(cursor.getColumnIndex(COLUMN_URL));
      this.dir = cursor.getString(cursor.getColumnIndex(COLUMN_DIR));
      this.strategyIdentity = cursor.getString(cursor.getColumnIndex(COLUMN_STRATEGY_IDENTITY));
      this.strategyVersion = cursor.getString(cursor.getColumnIndex(COLUMN_STRATEGY_VERSION));
      // Only exactly 1 counts as downloading; any other value reads as downloaded.
      this.isDownloading = cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOADING)) == 1;
      this.type = cursor.getInt(cursor.getColumnIndex(COLUMN_PAGE_TYPE));
      this.extra = cursor.getString(cursor.getColumnIndex(COLUMN_EXTRA));
    }

    public File getCacheFile() {
      return getCacheDir(url);
    }

    /**
     * True only when the page's cache path exists and can be read.
     */
    public boolean available() {
      File file = getCacheFile();
      return file.exists() && file.canRead();
    }

    /**
     * Builds the download root, a separator, then the path from getDirNameFromUrl.
     */
    public static File getCacheDir(String url) {
      return new File(WebDownloadPaths.getWebDownloadPath() + File.separator +
          getDirNameFromUrl(url));
    }

    /**
     * Nests a file named by the URL's hash code inside a directory named by the normalized URL:
     * for url "a" normalizing to N, this returns N + separator + "97".
     */
    public static String getDirNameFromUrl(String url) {
      String dirName = UrlNormalizer.normalize(url);
      return dirName + File.separator + getFileNameFromUrl(url);
    }
  }

  /**
   * Describes the Resource table, whose rows point at their page through page_id, and holds one
   * resource row read from a cursor.
   */
  public static class ResourceColumns implements BaseColumns {
    public static final String TABLE_NAME = "Resource";
    public static final Uri CONTENT_URI =
        Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
    public static final String CONTENT_TYPE = "vnd.android.cursor.item.resource";

    static final String COLUMN_URL = "url";
    static final String COLUMN_PAGE_ID = "page_id";
    static final String COLUMN_FILE_NAME = "file_name";
    static final String COLUMN_FUTURE_LISTENER_NAME = "future_listener";
    static final String COLUMN_REGULATION_INDEX = "regulation_index";
    static final String COLUMN_IS_MEDIA = "is_media";
    static final String COLUMN_MEDIA_INDEX = "media_index";
    static final String COLUMN_EXTRA = "extra";

    /**
     * The defaults (-1 for regulation_index, 0 for is_media and media_index) apply to any insert
     * that omits those columns.
     */
    private static final String SQL_CREATE_STATEMENT =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            " (" +
            _ID + " INTEGER NOT NULL PRIMARY KEY," +
            COLUMN_URL + " TEXT NOT NULL," +
            COLUMN_PAGE_ID + " INTEGER NOT NULL," +
            COLUMN_FILE_NAME + " TEXT NOT NULL," +
            COLUMN_FUTURE_LISTENER_NAME + " TEXT NOT NULL," +

            COLUMN_REGULATION_INDEX + " INTEGER DEFAULT -1, " +
            COLUMN_IS_MEDIA + " INTEGER DEFAULT 0," +
            COLUMN_MEDIA_INDEX + " INTEGER DEFAULT 0, " +
            COLUMN_EXTRA + " TEXT" +
            ")";

    public static final String[] DEFAULT_SELECTIONS = new String[] {
        _ID,
        COLUMN_URL,
        COLUMN_PAGE_ID,
        COLUMN_FILE_NAME,
        COLUMN_FUTURE_LISTENER_NAME,

        COLUMN_REGULATION_INDEX,
        COLUMN_IS_MEDIA,
        COLUMN_MEDIA_INDEX,
        COLUMN_EXTRA
    };

    /**
     * strategyIndex is stored in regulation_index; a null isMedia leaves is_media out, so an
     * insert falls back to the default 0 and an update keeps the stored value, and a null extra
     * becomes an empty string.
     */
    static public ContentValues generateContentValues(String url, long pageId,
        String fileName, String futureListenerName, int strategyIndex,
        Boolean isMedia, int mediaIndex, String extra) {
      ContentValues contentValues = new ContentValues();
      contentValues.put(COLUMN_URL, url);
      contentValues.put(COLUMN_PAGE_ID, pageId);
      contentValues.put(COLUMN_FILE_NAME, fileName);
      contentValues.put(COLUMN_FUTURE_LISTENER_NAME, futureListenerName);
      contentValues.put(COLUMN_REGULATION_INDEX, strategyIndex);
      if (isMedia != null) {
        contentValues.put(COLUMN_IS_MEDIA, isMedia ? 1 : 0);
      }
      contentValues.put(COLUMN_MEDIA_INDEX, mediaIndex);
      contentValues.put(COLUMN_EXTRA, extra == null ? "" : extra);
      return contentValues;
    }

    /**
     * Includes _ID only when positive and always writes is_media as 1 or 0, since the field is a
     * primitive boolean.
     */
    static public ContentValues generateContentValues(ResourceColumns resourceColumns) {
      ContentValues contentValues = new ContentValues();
      if (resourceColumns.id > 0)
        contentValues.put(_ID, resourceColumns.id);
      contentValues.put(COLUMN_URL, resourceColumns.url);
      contentValues.put(COLUMN_PAGE_ID, resourceColumns.pageId);
      contentValues.put(COLUMN_FILE_NAME, resourceColumns.fileName);
      contentValues.put(COLUMN_FUTURE_LISTENER_NAME, resourceColumns.futureListenerName);
      contentValues.put(COLUMN_REGULATION_INDEX, resourceColumns.strategyIndex);
      contentValues.put(COLUMN_IS_MEDIA, resourceColumns.isMedia ? 1 : 0);
      contentValues.put(COLUMN_MEDIA_INDEX, resourceColumns.mediaIndex);
      contentValues.put(COLUMN_EXTRA, resourceColumns.extra == null ? "" : resourceColumns.extra);
      return contentValues;
    }

    public long id;
    public String url;
    public long pageId;
    public String fileName;

    public String futureListenerName;

    public int strategyIndex;
    public boolean isMedia;

    public int mediaIndex;

    public String extra;

    public ResourceColumns(Cursor data) {
      this.id = data.getLong(data.getColumnIndex(_ID));
      this.pageId = data.getLong(data.getColumnIndex(COLUMN_PAGE_ID));
      this.url = data.getString(data.getColumnIndex(COLUMN_URL));
      this.fileName = data.getString(data.getColumnIndex(COLUMN_FILE_NAME));
      this.futureListenerName = data.getString(data.getColumnIndex(COLUMN_FUTURE_LISTENER_NAME));
      this.strategyIndex = data.getInt(data.getColumnIndex(COLUMN_REGULATION_INDEX));
      // Any positive value counts as media, a looser test than the page's downloading check.
      this.isMedia = (data.getInt(data.getColumnIndex(COLUMN_IS_MEDIA)) > 0);
      this.mediaIndex = data.getInt(data.getColumnIndex(COLUMN_MEDIA_INDEX));
      this.extra = data.getString(data.getColumnIndex(COLUMN_EXTRA));
    }

    /**
     * Uses this resource's own URL for the file name under the given base directory.
     */
    public File getCacheFile(String baseUrl) {
      return getCacheFile(baseUrl, url);
    }

    /**
     * Joins the download root, a separator and baseUrl as the directory, then names the file by
     * the URL's hash code, e.g. url "a" gives a file named "97" inside root + separator + baseUrl.
     */
    public static File getCacheFile(String baseUrl, String url) {
      return new File(WebDownloadPaths.getWebDownloadPath() + File.separator + baseUrl, getFileNameFromUrl(url));
    }

    /**
     * Non-media resources count only if the final file is readable; media resources also count
     * when the partial file is readable.
     */
    public boolean available(String baseUrl) {
      File file = getCacheFile(baseUrl);
      boolean available = file.exists() && file.canRead();
      if (isMedia && !available) {
        // fall back to the file that is still being downloaded
        File fallbackFile = new File(file.getParent(), file.getName() + ".download");
        available = fallbackFile.exists() && fallbackFile.canRead();
      }
      return available;
    }
  }

  /**
   * Describes the Strategy table, recording each strategy's identity, file name and version.
   */
  public static class StrategyColumn implements BaseColumns {
    public static final String TABLE_NAME = "Strategy";
    public static final Uri CONTENT_URI =
        Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
    public static final String CONTENT_TYPE = "vnd.android.cursor.item.strategy";

    static final String COLUMN_IDENTITY = "identity";
    static final String COLUMN_FILE_NAME = "file_name";
    static final String COLUMN_VERSION = "version";

    private static final String SQL_CREATE_STATEMENT =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            " (" +
            _ID + " INTEGER NOT NULL PRIMARY KEY," +
            COLUMN_IDENTITY + " TEXT NOT NULL," +
            COLUMN_FILE_NAME + " TEXT NOT NULL," + // do not allow to be null
            COLUMN_VERSION + " TEXT NOT NULL" +
            ")";

    public static final String[] DEFAULT_SELECTIONS = new String[] {
        _ID,
        COLUMN_IDENTITY,
        COLUMN_FILE_NAME,
        COLUMN_VERSION
    };

    static public ContentValues generateContentValues(String identity, String fileName, String version) {
      ContentValues contentValues = new ContentValues();
      contentValues.put(COLUMN_IDENTITY, identity);
      contentValues.put(COLUMN_FILE_NAME, fileName);
      contentValues.put(COLUMN_VERSION, version);
      return contentValues;
    }

    /**
     * Unlike the other tables' overloads, this always writes _ID, so the row takes exactly the
     * object's id.
     */
    static public ContentValues generateContentValues(StrategyColumn strategyColumn) {
      ContentValues contentValues = new ContentValues();
      contentValues.put(_ID, strategyColumn.id);
      contentValues.put(COLUMN_IDENTITY, strategyColumn.identity);
      contentValues.put(COLUMN_FILE_NAME, strategyColumn.fileName);
      contentValues.put(COLUMN_VERSION, strategyColumn.version);
      return contentValues;
    }

    public long id;
    public String identity;
    public String fileName;
    public String version;

    public StrategyColumn(long id, String identity, String fileName, String version) {
      this.id = id;
      this.identity = identity;
      this.fileName = fileName;
      this.version = version;
    }

    /**
     * Reads the cursor's current row; the cursor must include every column in DEFAULT_SELECTIONS.
     */
    public StrategyColumn(Cursor data) {
      this.id = data.getLong(data.getColumnIndex(_ID));
      this.identity = data.getString(data.getColumnIndex(COLUMN_IDENTITY));
      this.fileName = data.getString(data.getColumnIndex(COLUMN_FILE_NAME));
      this.version = data.getString(data.getColumnIndex(COLUMN_VERSION));
    }
  }

}
