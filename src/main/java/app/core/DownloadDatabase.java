/*
 * Stores download records in one SQLite table named downloads and serves insert, query, update and
 * delete requests addressed by content URIs, as a content provider would. A static UriMatcher
 * sorts each URI into the whole table or one row by numeric id, and buildSelection turns a row URI
 * into an extra "_id = ?" clause beside the caller's selection. Inserts copy only a fixed set of
 * known columns, explicit query projections must use listed columns, and row URIs trigger a change
 * notification on the row's content URI. The nested helper creates the base table and adds later
 * columns step by step as the schema version rises.
 */
package app.core;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Binder;
import android.util.Log;

import com.brarofen.download.rpc.DownloadConstants;

import java.util.HashSet;
import java.util.List;

public class DownloadDatabase {
    /**
     * Created lazily by getInstance and then shared; it keeps the Context passed on the first
     * call.
     */
    private static DownloadDatabase instance = null;
    /**
     * Opens downloads.db on first use of getWritableDatabase or getReadableDatabase, creating or
     * upgrading it through DownloadsDbHelper.
     */
    private SQLiteOpenHelper dbHelper = null;
    private Context context;

    private static final String TAG = "DOWNLOAD LIBRARY";

    /**
     * Built with NO_MATCH, so match() returns -1 for any URI not registered in the static block
     * below.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    private static final int DOWNLOADS_URI = 1;
    private static final int DOWNLOAD_IDENTITY_URI = 2;

    /**
     * onCreate applies upgrade steps only up to this value, so a new step in applyUpgradeStep runs
     * only once its number is at most this version.
     */
    private static final int CURRENT_DATABASE_VERSION = 125;

    /**
     * Synchronized so concurrent first calls create one instance; later calls ignore their context
     * argument.
     */
    public static synchronized DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDatabase(context);
        }

        return instance;
    }

    private DownloadDatabase(Context context) {
        this.context = context;
        dbHelper = new DownloadsDbHelper(context);
    }

    /**
     * Deletes the rows chosen by the caller's selection, narrowed to one id for a row URI, and
     * returns how many went; an SQLException is printed and counted as 0. No change notification
     * is sent here.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int count;
        int match = uriMatcher.match(uri);
        switch (match) {
            case DOWNLOADS_URI:
            case DOWNLOAD_IDENTITY_URI:
                SelectionBuilder where = buildSelection(uri, selection, selectionArgs, match);

                try {
                    count = db.delete("downloads", where.getSelection(),
                            where.getSelectionArgs());
                } catch (SQLException e) {
                    e.printStackTrace();
                    count = 0;
                }
                break;

            default:
                // Any other URI, matched or not, throws instead of deleting nothing.
                throw new UnsupportedOperationException(
                        "Cannot delete URI: " + uri);
        }

        return count;
    }

    /**
     * Adds one row from a filtered copy of values: keys not named in the copy calls below are
     * dropped, and a present key whose value the ContentValues getter can't convert returns null
     * and is dropped too. Returns the new row's content URI, or null when the insert fails.
     */
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = -1;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int match = uriMatcher.match(uri);
        // Inserts go only to the table URI; a row URI throws here.
        if (match != DOWNLOADS_URI) {
            throw new IllegalArgumentException("Unknown/Invalid URI " + uri);
        }

        ContentValues filteredValues = new ContentValues();

        copyString("uri", values, filteredValues);
        copyString("filename", values, filteredValues);
        copyString("mimetype", values, filteredValues);
        copyBoolean("no_integrity", values, filteredValues);

        copyString("_data", values, filteredValues);

        copyBoolean("allowed_download_without_wifi", values, filteredValues);

        // A destination needs external storage write permission; SecurityException otherwise.
        if (values.containsKey("destination")) {
            context.enforcePermission(
                    "android.permission.WRITE_EXTERNAL_STORAGE", Binder.getCallingPid(),
                    Binder.getCallingUid(),
                    "need WRITE_EXTERNAL_STORAGE permission to use DESTINATION_FILE_URI");
        }
        // Copied only after the permission check above, so a destination is never stored for a
        // caller that fails it.
        copyInteger("destination", values, filteredValues);

        copyInteger("status", values, filteredValues);
        copyBoolean("visible", values, filteredValues);

        // These keys must match column names created by createTable and the upgrade steps, or the
        // insert fails and null is returned.
        copyString("resouce_identity", values, filteredValues);
        copyString("notification_class", values, filteredValues);
        copyString("dservice_urls", values, filteredValues);
        copyString("segment_config", values, filteredValues);
        copyString("md5_checksum", values, filteredValues);
        copyString("md5_state", values, filteredValues);

        copyString("notification_extras", values, filteredValues);
        copyString("source", values, filteredValues);
        copyInteger("check_size", values, filteredValues);
        copyInteger("duration", values, filteredValues);
        copyString("icon_url", values, filteredValues);
        copyString("use_agent", values, filteredValues);

        // Title, description, resource_extras, verify_type and verify_value get an empty string
        // when absent or null, so those columns never start as NULL.
        copyStringWithDefault("title", values, filteredValues, "");
        copyStringWithDefault("description", values, filteredValues, "");

        copyString("retried_urls", values, filteredValues);
        copyInteger("last_url_retried_times", values, filteredValues);
        copyLong("total_bytes", values, filteredValues);
        // A new download always starts at zero bytes, whatever the caller passed.
        filteredValues.put("current_bytes", 0);
        copyInteger("resource_type", values, filteredValues);
        copyStringWithDefault("resource_extras", values, filteredValues, "");

        copyLong("speed_limit", values, filteredValues);
        copyLong("speed", values, filteredValues);
        copyStringWithDefault("verify_type", values, filteredValues, "");
        copyStringWithDefault("verify_value", values, filteredValues, "");

        assert db != null;

        try {
            rowId = db.insert("downloads", null, filteredValues);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // SQLiteDatabase.insert returns -1 on failure, and rowId also stays -1 when the catch
        // above runs.
        if (rowId == -1) {
            Log.d(TAG, "insert " + uri + " into database error!");
            return null;
        } else {
            // Here match is always DOWNLOADS_URI, which notifyChange treats as carrying no id.
            notifyChange(uri, match);
            // Example: row id 7 gives the provider's content URI with /7 appended.
            return ContentUris.withAppendedId(
                    DownloadConstants.ProviderUris.contentUri, rowId);
        }
    }

    /**
     * Reads the table with the caller's selection and sort order, plus the id clause for a row
     * URI; a null projection returns every column in allColumns.
     */
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        int match = uriMatcher.match(uri);
        // -1 is UriMatcher.NO_MATCH; both table and row URIs may be read.
        if (match == -1) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SelectionBuilder where = buildSelection(uri, selection, selectionArgs, match);

        if (projection == null) {
            projection = allColumns;
        } else {
            // check the validity of the columns in projection
            for (int i = 0; i < projection.length; ++i) {
                // Every requested name must be in allowedColumns, so a projection can only name
                // listed columns; the first unknown name throws.
                if (!allowedColumns.contains(projection[i])) {
                    throw new IllegalArgumentException("column " + projection[i] +
                            " is not allowed in queries");
                }
            }
        }

        Cursor ret = db.query("downloads", projection,
                where.getSelection(), where.getSelectionArgs(), null, null, sortOrder);

        if (ret != null) {
            // The wrapper casts the database cursor to CrossProcessCursor, so that cursor must
            // implement the interface.
            ret = new CrossProcessCursorWrapper(ret);
        }
        if (ret != null) {
            // Ties the cursor to the query URI so its observers hear content resolver
            // notifications for that URI.
            ret.setNotificationUri(context.getContentResolver(), uri);
        }
        return ret;
    }

    /**
     * Applies values, unfiltered, to the selected rows and returns the count; it returns 0 when
     * the writable database can't be opened, values is empty, or the update throws.
     */
    public int update(Uri uri, ContentValues values,
                      String selection, String[] selectionArgs) {
        int count = 0;

        SQLiteDatabase db = null;

        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        // A failed open returns 0 before the URI is checked, so an unsupported URI is only
        // rejected once the database opens.
        if (db == null)
            return count;

        int match = uriMatcher.match(uri);
        if (match != DOWNLOADS_URI && match != DOWNLOAD_IDENTITY_URI) {
            throw new UnsupportedOperationException("Cannot update URI: "
                    + uri);
        }

        SelectionBuilder where = buildSelection(uri, selection, selectionArgs, match);

        // SQLiteDatabase.update rejects an empty value set, so that case is skipped and 0
        // returned.
        if (values.size() > 0) {
            try {
                count = db.update("downloads", values,
                        where.getSelection(), where.getSelectionArgs());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Runs even when no row changed; for a row URI, that row's observers are notified either
        // way.
        notifyChange(uri, match);
        return count;
    }

    /**
     * Copies the key only when the getter yields non-null, so absent keys, null values and values
     * that can't be converted are all left out of to; the three helpers below follow the same
     * rule.
     */
    private static final void copyInteger(String key, ContentValues from,
                                          ContentValues to) {
        Integer i = from.getAsInteger(key);
        if (i != null) {
            to.put(key, i);
        }
    }

    private static final void copyBoolean(String key, ContentValues from,
                                          ContentValues to) {
        Boolean b = from.getAsBoolean(key);
        if (b != null) {
            to.put(key, b);
        }
    }

    private static final void copyLong(String key, ContentValues from,
                                       ContentValues to) {
        Long l = from.getAsLong(key);
        if (l != null) {
            to.put(key, l);
        }
    }

    private static final void copyString(String key, ContentValues from,
                                         ContentValues to) {
        String s = from.getAsString(key);
        if (s != null) {
            to.put(key, s);
        }
    }

    /**
     * Falls back to defaultValue when the source has no non-null value; any non-null value is
     * stored as its string form. Example: no title key gives title "".
     */
    private static final void copyStringWithDefault(String key,
                                                    ContentValues from, ContentValues to, String defaultValue) {
        copyString(key, from, to);
        if (!to.containsKey(key)) {
            to.put(key, defaultValue);
        }
    }

    static {
        uriMatcher.addURI(DownloadConstants.primaryAuthority, "downloads", DOWNLOADS_URI);
        // The # wildcard matches only a digit segment, so the id later read from a row URI is
        // numeric text.
        uriMatcher.addURI(DownloadConstants.primaryAuthority, "downloads/#", DOWNLOAD_IDENTITY_URI);
    }

    /**
     * Notifies only for a row URI: the id is parsed from the second path segment and appended to
     * the provider's content URI; a table URI returns without notifying.
     */
    private void notifyChange(Uri uri, int match) {
        Long i = null;
        if (match == DOWNLOAD_IDENTITY_URI) {
            i = Long.parseLong(getIdFromUri(uri));
        }

        if (i == null)
            return;

        Uri contentUri = ContentUris.withAppendedId(DownloadConstants.ProviderUris.contentUri, i);
        context.getContentResolver().notifyChange(contentUri, null);
    }

    /**
     * Starts from the caller's selection and, for a row URI, adds "_id = ?" with the id as a bound
     * argument, not pasted into the SQL. Example: .../downloads/42 adds the clause with argument
     * "42" beside the caller's own.
     */
    private SelectionBuilder buildSelection(Uri uri, String selection,
                                            String[] selectionArgs, int match) {
        SelectionBuilder builder = new SelectionBuilder();
        builder.add(selection, selectionArgs);

        if (match == DOWNLOAD_IDENTITY_URI) {
            String url = getIdFromUri(uri);
            builder.add("_id = ?", new String[]{url});
        }

        return builder;
    }

    /**
     * Returns the second path segment, so for .../downloads/42 the segments are downloads and 42
     * and the result is "42". Callers pass only row URIs; a table URI has one segment and get(1)
     * would throw IndexOutOfBoundsException.
     */
    private String getIdFromUri(Uri uri) {
        List<String> segmentsList = uri.getPathSegments();

        return segmentsList.get(1);
    }

    /**
     * Opens downloads.db at CURRENT_DATABASE_VERSION and reuses the upgrade path for creation, so
     * the base table plus every column step make up the full schema.
     */
    static final class DownloadsDbHelper extends SQLiteOpenHelper {
        public DownloadsDbHelper(Context context) {
            super(context, "downloads.db", null, CURRENT_DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(TAG, "create database");
            // Treating a new database as version 0 builds the base table, then applies every
            // column step up to the current version.
            onUpgrade(db, 0, CURRENT_DATABASE_VERSION);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // When the stored version is newer than this code's, every download row is dropped and
            // the table rebuilt at the current schema.
            dropAndRecreate(db);
        }

        private void dropAndRecreate(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS downloads");
            onCreate(db);
        }

        /**
         * Each case adds the columns introduced at that version; numbers with no case, such as 118
         * or any at or below 117, change nothing.
         */
        private static void applyUpgradeStep(SQLiteDatabase db, int step) {
            switch (step) {
                case 119:
                    addColumn(db, "downloads", "segment_config", "TEXT");
                    break;
                case 120:
                    addColumn(db, "downloads", "md5_checksum", "TEXT");
                    break;
                case 121:
                    addColumn(db, "downloads", "dservice_urls", "TEXT");
                    break;
                case 122:
                    addColumn(db, "downloads", "speed_limit", "INTEGER");
                    break;
                case 123:
                    addColumn(db, "downloads", "verify_type", "TEXT");
                    addColumn(db, "downloads", "verify_value", "TEXT");
                    break;
                case 124:
                    addColumn(db, "downloads", "md5_state", "TEXT");
                    break;
                case 125:
                    addColumn(db, "downloads", "speed", "INTEGER");
                    break;
            }
        }

        private static void addColumn(SQLiteDatabase db, String table, String column, String type) {
            // SQLite fills the new column with NULL in existing rows, since none of these steps
            // give a default.
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A schema at or below 117 is replaced outright by createTable, losing its rows; a
            // newer one keeps its data and only gains columns.
            if (oldVersion <= 117) {
                createTable(db);
            }

            // Example: 120 to 125 applies steps 121 through 125, adding dservice_urls,
            // speed_limit, verify_type, verify_value, md5_state and speed; from 0 the loop runs 1
            // to 125 and only 119 onward act.
            for (int i = oldVersion + 1; i <= newVersion; i++) {
                applyUpgradeStep(db, i);
            }
        }

        /**
         * Drops any existing downloads table and creates the base columns; columns from step 119
         * on are absent here and come from applyUpgradeStep afterwards.
         */
        private static void createTable(SQLiteDatabase db) {
            try {
                db.execSQL("DROP TABLE IF EXISTS downloads");
                db.execSQL("CREATE TABLE downloads("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "uri TEXT, "
                        + "current_bytes INTEGER, "
                        + "description TEXT, "

                        + "filename TEXT, "
                        + "destination INTEGER, "
                        + "visible INTEGER NOT NULL DEFAULT 1, "
                        + "lastmod BIGINT, "

                        + "mimetype TEXT, "
                        + "_data TEXT, "
                        + "resource_extras TEXT, "
                        + "resource_type INTEGERT, "

                        + "status INTEGER, "

                        + "title TEXT, "
                        + "total_bytes INTEGER, "
                        + "use_agent TEXT, "

                        + "allowed_download_without_wifi BOOLEAN, "

                        + "notification_class TEXT, "

                        + "etag TEXT, "
                        + "resouce_identity TEXT, "
                        + "no_integrity BOOLEAN, "
                        + "source TEXT, "
                        + "check_size INTEGER, "
                        + "icon_url TEXT, "
                        + "notification_extras TEXT, "
                        + "duration INTEGER NOT NULL DEFAULT 0, "

                        + "retried_urls TEXT, "
                        + "failed_times INTEGER NOT NULL DEFAULT 0, "
                        + "last_url_retried_times INTEGER NOT NULL DEFAULT 0"
                        + ");");
            } catch (SQLException ex) {
                ex.printStackTrace();
                // Rethrown after printing so creation or upgrade fails, and the helper's
                // transaction rolls back, instead of going on without the table.
                throw ex;
            }

        }
    }

    /**
     * Forwards the cross-process window calls to the wrapped cursor while CursorWrapper forwards
     * the rest; a cursor that isn't a CrossProcessCursor makes the constructor throw
     * ClassCastException.
     */
    class CrossProcessCursorWrapper extends CursorWrapper implements CrossProcessCursor {
        private final CrossProcessCursor crossProcessCursor;

        public CrossProcessCursorWrapper(Cursor cursor) {
            super(cursor);
            crossProcessCursor = (CrossProcessCursor) cursor;
        }

        @Override
        public void fillWindow(int position, CursorWindow window) {
            crossProcessCursor.fillWindow(position, window);
        }

        @Override
        public CursorWindow getWindow() {
            return crossProcessCursor.getWindow();
        }

        @Override
        public boolean onMove(int oldPosition, int newPosition) {
            return crossProcessCursor.onMove(oldPosition, newPosition);
        }
    }

    /**
     * Default projection for queries and, copied into allowedColumns, the set of names an explicit
     * projection may use.
     */
    private static final String[] allColumns = new String[]{
            "_id",
            "uri",
            "current_bytes",
            "description",
            "destination",
            "filename",
            "visible",
            "lastmod",
            "mimetype",
            "_data",
            "notification_class",
            "notification_extras",
            "resource_type",
            "resource_extras",
            "status",
            "resouce_identity",
            "no_integrity",
            "title",
            "failed_times",

            "total_bytes",
            "use_agent",
            "etag",
            "source",
            "check_size",
            "icon_url",
            "duration",
            "allowed_download_without_wifi",

            "retried_urls",
            "segment_config",
            "last_url_retried_times",

            "dservice_urls",
            "md5_checksum",
            "md5_state",

            "last_url_retried_times",
            "speed_limit",
            "speed",
            "verify_type",
            "verify_value"
    };
    /**
     * Filled from allColumns in the static block below; static initializers run in textual order,
     * so allColumns is built before that block runs.
     */
    private static HashSet<String> allowedColumns = new HashSet<String>();

    static {
        for (String column : allColumns) {
            allowedColumns.add(column);
        }
    }
}
