/*
 * Serves the web download cache database through a content provider whose URIs name the Page,
 * Resource and Strategy tables, each as a whole table or as one row picked by a numeric id.
 * onCreate builds the database helper and fills a static URI matcher, and query, getType, insert,
 * delete and update all switch on that matcher's codes, so they rely on onCreate having run.
 * Inserts, deletes and updates that touch at least one row notify observers of that table's
 * content URI, and each query cursor watches the URI it was asked for. A static configure call
 * sets the shared app root directory and cache authority.
 */
package com.brarofen.p4.webdownload.cache;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper.PageColumns;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper.ResourceColumns;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper.StrategyColumn;

import app.core.WebCacheUtils;

public class WebDownloadProvider extends ContentProvider {
  private WebDownloadDatabaseHelper databaseHelper;
  /**
   * Static and rebuilt by every onCreate, so all provider instances share the most recently built
   * matcher.
   */
  private static UriMatcher uriMatcher;
  /**
   * Becomes true once configure has run.
   */
  private static boolean configured = false;

  /**
   * Sets the app root directory and the authority used by the web cache.
   */
  public static void configure(String rootDir, String authDirName) {
    GlobalConfig.setAppRootDir(rootDir);
    WebCacheUtils.setAuthority(authDirName);
    configured = true;
  }

  /**
   * Initializes the content provider when it is created.
   */
  @Override
  public boolean onCreate() {
    databaseHelper = new WebDownloadDatabaseHelper(getContext());

    // Odd codes address a whole table and even codes a single row; "#" matches only digits, so the
    // id segment is always numeric.
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    uriMatcher.addURI(WebDownloadDatabaseHelper.AUTHORITY, "Page", 1);
    uriMatcher.addURI(WebDownloadDatabaseHelper.AUTHORITY, "Page/#", 2);
    uriMatcher.addURI(WebDownloadDatabaseHelper.AUTHORITY, "Resource", 3);
    uriMatcher.addURI(WebDownloadDatabaseHelper.AUTHORITY, "Resource/#", 4);
    uriMatcher.addURI(WebDownloadDatabaseHelper.AUTHORITY, "Strategy", 5);
    uriMatcher.addURI(WebDownloadDatabaseHelper.AUTHORITY, "Strategy/#", 6);
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

    // A URI matching none of the six codes leaves the builder's table unset.
    switch (uriMatcher.match(uri)) {
      case 1:
        qb.setTables(PageColumns.TABLE_NAME);
        break;
      case 2:
        qb.setTables(PageColumns.TABLE_NAME);
        qb.appendWhere(PageColumns.TABLE_NAME + "." + PageColumns._ID + "="); // append condition.
        qb.appendWhere(uri.getPathSegments().get(1)); // add condition param. e.g. 1
        break;
      case 3:
        qb.setTables(ResourceColumns.TABLE_NAME);
        break;
      case 4:
        qb.setTables(ResourceColumns.TABLE_NAME);
        qb.appendWhere(ResourceColumns.TABLE_NAME + "." + ResourceColumns._ID + "=");
        qb.appendWhere(uri.getPathSegments().get(1));
        break;
      case 5:
        qb.setTables(StrategyColumn.TABLE_NAME);
        break;
      case 6:
        qb.setTables(StrategyColumn.TABLE_NAME);
        qb.appendWhere(StrategyColumn.TABLE_NAME + "." + StrategyColumn._ID + "=");
        qb.appendWhere(uri.getPathSegments().get(1));
        break;
    }

    SQLiteDatabase database = databaseHelper.getReadableDatabase();
    Cursor cursor = qb.query(database, projection, selection, selectionArgs,
        null, null, sortOrder, null);
    // Observers of the requested URI get told when it changes; the notify methods below signal the
    // table's content URI.
    cursor.setNotificationUri(getContext().getContentResolver(), uri);
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    // Returns these MIME strings for the six codes and throws for any other URI.
    switch (uriMatcher.match(uri)) {
      case 1:
        return "vnd.pmp.cursor.dir/pages";
      case 2:
        return "vnd.pmp.cursor.item/page";
      case 3:
        return "vnd.pmp.cursor.dir/resources";
      case 4:
        return "vnd.pmp.cursor.item/resource";
      case 5:
        return "vnd.pmp.cursor.dir/strategies";
      case 6:
        return "vnd.pmp.cursor.item/strategy";
      default:
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }
  }

  @Override
  public Uri insert(Uri uri, ContentValues cv) {
    Uri result = null;
    SQLiteDatabase database = databaseHelper.getWritableDatabase();

    switch (uriMatcher.match(uri)) {
      case 1:
      // The id in an item URI is ignored: the row goes into the table with whatever _ID the values
      // carry or SQLite assigns, and the new id is appended to the URI as given, e.g. Page/5
      // becomes Page/5/9.
      case 2:
        long rowId = database.insert(PageColumns.TABLE_NAME, null, cv);
        // SQLiteDatabase.insert returns -1 on failure, so the result stays null and no one is
        // notified; an unmatched URI also returns null without inserting.
        if (rowId > 0) {
          result = ContentUris.withAppendedId(uri, rowId);
          notifyPageChanged();
        }
        break;
      case 3:
      case 4:
        rowId = database.insert(ResourceColumns.TABLE_NAME, null, cv);
        if (rowId > 0) {
          result = ContentUris.withAppendedId(uri, rowId);
          notifyResourceChanged();
        }
        break;
      case 5:
      case 6:
        rowId = database.insert(StrategyColumn.TABLE_NAME, null, cv);
        if (rowId > 0) {
          result = ContentUris.withAppendedId(uri, rowId);
          notifyStrategyChanged();
        }
        break;
    }
    return result;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    SQLiteDatabase database = databaseHelper.getWritableDatabase();
    int count;

    switch (uriMatcher.match(uri)) {
      case 1:
        count = database.delete(PageColumns.TABLE_NAME, selection,
            selectionArgs);
        if (count > 0) {
          notifyPageChanged();
        }
        break;
      case 2:
        // Hands the caller's selection and the _ID condition built from the last path segment to
        // WebCacheUtils.combineSelections.
        selection = WebCacheUtils.combineSelections(
            selection, PageColumns._ID + "=" + uri.getLastPathSegment());
        count = database.delete(PageColumns.TABLE_NAME, selection,
            selectionArgs);
        if (count > 0) {
          notifyPageChanged();
        }
        break;
      case 3:
        count = database.delete(ResourceColumns.TABLE_NAME, selection,
            selectionArgs);
        if (count > 0) {
          notifyResourceChanged();
        }
        break;
      case 4:
        selection = WebCacheUtils.combineSelections(
            selection, ResourceColumns._ID + "=" + uri.getLastPathSegment());
        count = database.delete(ResourceColumns.TABLE_NAME, selection,
            selectionArgs);
        if (count > 0) {
          notifyResourceChanged();
        }
        break;
      case 5:
        count = database.delete(StrategyColumn.TABLE_NAME, selection,
            selectionArgs);
        if (count > 0) {
          notifyStrategyChanged();
        }
        break;
      case 6:
        selection = WebCacheUtils.combineSelections(
            selection, StrategyColumn._ID + "=" + uri.getLastPathSegment());
        count = database.delete(StrategyColumn.TABLE_NAME, selection,
            selectionArgs);
        if (count > 0) {
          notifyStrategyChanged();
        }
        break;
      default:
        // Unlike insert, an unmatched URI raises an exception here instead of returning quietly.
        throw new UnsupportedOperationException("Cannot delete that URL: " + uri);
    }
    return count;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    SQLiteDatabase database = databaseHelper.getWritableDatabase();
    String tableName;
    switch (uriMatcher.match(uri)) {
      case 1:
        tableName = PageColumns.TABLE_NAME;
        break;
      case 2:
        selection = WebCacheUtils.combineSelections(
            selection, PageColumns._ID + "=" + uri.getLastPathSegment());
        tableName = PageColumns.TABLE_NAME;
        break;
      case 3:
        tableName = ResourceColumns.TABLE_NAME;
        break;
      case 4:
        selection = WebCacheUtils.combineSelections(
            selection, ResourceColumns._ID + "=" + uri.getLastPathSegment());
        tableName = ResourceColumns.TABLE_NAME;
        break;
      case 5:
        tableName = StrategyColumn.TABLE_NAME;
        break;
      case 6:
        selection = WebCacheUtils.combineSelections(
            selection, StrategyColumn._ID + "=" + uri.getLastPathSegment());
        tableName = StrategyColumn.TABLE_NAME;
        break;
      default:
        throw new UnsupportedOperationException("Cannot update URL: " + uri);
    }

    // Updates only rows meeting both the caller's selection and, for item URIs, the id condition
    // added above.
    int rowCount = database.update(tableName, values, selection, selectionArgs);
    if (rowCount > 0) {
      // Chooses which table's observers to notify by comparing the table name, ignoring case.
      if (tableName.equalsIgnoreCase(PageColumns.TABLE_NAME)) {
        notifyPageChanged();
      } else if (tableName.equalsIgnoreCase(ResourceColumns.TABLE_NAME)) {
        notifyResourceChanged();
      } else if (tableName.equalsIgnoreCase(StrategyColumn.TABLE_NAME)) {
        notifyStrategyChanged();
      }
    }
    return rowCount;
  }

  /**
   * Notifies without a specific observer and with syncToNetwork false.
   */
  private void notifyPageChanged() {
    ContentResolver resolver = getContext().getContentResolver();
    resolver.notifyChange(PageColumns.CONTENT_URI, null, false);
  }

  private void notifyResourceChanged() {
    ContentResolver resolver = getContext().getContentResolver();
    resolver.notifyChange(ResourceColumns.CONTENT_URI, null, false);
  }

  private void notifyStrategyChanged() {
    ContentResolver resolver = getContext().getContentResolver();
    resolver.notifyChange(StrategyColumn.CONTENT_URI, null, false);
  }
}
