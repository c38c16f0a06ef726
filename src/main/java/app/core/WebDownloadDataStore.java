/*
 * Wraps ContentResolver access to three tables: pages, their resources and strategies, using the
 * URIs and column helpers of WebDownloadDatabaseHelper. Most methods check their arguments first
 * and turn SQLiteException into false, -1 or null, so callers see failure only through return
 * values. Resources point to pages through page_id, so the id from getPageByUrl is the key for
 * resource lookups, and deletePage removes resources before the page row. Lookups return the first
 * matching row, except the two list methods; every query closes its cursor in a finally block.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.brarofen.p4.webdownload.WebDownloadType;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper.PageColumns;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper.ResourceColumns;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper.StrategyColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线缓存数据库存储
 */
class WebDownloadDataStore {


  private final ContentResolver resolver;


  WebDownloadDataStore(Context context) {
    resolver = context.getContentResolver();
  }


  /**
   * url, md5 and charset are required, but content may be empty. Success means the provider
   * returned a non-null row URI.
   */
  boolean insertPage(String url, String content, String charset, String md5, WebDownloadType type) {
    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5) || TextUtils.isEmpty(charset)) {
      return false;
    }
    try {
      ContentValues contentValues = PageColumns.generateContentValues(url, content, charset, md5,
          true, type, null);
      return resolver.insert(PageColumns.CONTENT_URI, contentValues) != null;
    } catch (SQLiteException e) {
      return false;
    }
  }


  long insertStrategy(String identity, String version, String content) {
    if (TextUtils.isEmpty(identity) || TextUtils.isEmpty(version) || TextUtils.isEmpty(content)) {
      return -1;
    }
    try {
      ContentValues contentValues = StrategyColumn.generateContentValues(identity, version, content);
      Uri uri = resolver.insert(StrategyColumn.CONTENT_URI, contentValues);
      if (uri != null) {
        // The new row id is parsed from the last URI segment, so a URI ending in /42 gives 42. A
        // non-numeric segment returns -1, the same as a failed insert.
        return Long.valueOf(uri.getLastPathSegment());
      } else {
        return -1;
      }
    } catch (SQLiteException e) {
      return -1;
    } catch (NumberFormatException e) {
      return -1;
    }
  }


  boolean insertResource(String url, long pageId, String md5, String path, int regulationIndex,
      Boolean isZipped, int type, String versionRegular) {
    // pageId must be positive here, while the lookup methods also accept 0.
    if (TextUtils.isEmpty(url) || pageId <= 0) {
      return false;
    }
    try {
      ContentValues contentValues = ResourceColumns.generateContentValues(url, pageId, md5, path,
          regulationIndex, isZipped, type, versionRegular);
      return resolver.insert(ResourceColumns.CONTENT_URI, contentValues) != null;
    } catch (SQLiteException e) {
      return false;
    }
  }


  boolean updatePage(PageColumns columns) {
    // The row is addressed by columns.id appended to the content URI. The result is true only when
    // at least one row changed.
    if (columns == null || columns.id < 0) {
      return false;
    }
    Uri uri = ContentUris.withAppendedId(PageColumns.CONTENT_URI, columns.id);
    try {
      return resolver.update(uri, PageColumns.generateContentValues(columns), null, null) > 0;
    } catch (SQLiteException e) {
      return false;
    }
  }


  boolean updateResource(String md5, long pageId, ContentValues values) {
    // md5 and pageId are only checked. The row to update is chosen solely by the "_id" entry in
    // values.
    if (TextUtils.isEmpty(md5) || values == null || pageId <= 0 || !values.containsKey("_id")) {
      return false;
    }
    long id = values.getAsLong("_id");
    Uri uri = ContentUris.withAppendedId(ResourceColumns.CONTENT_URI, id);
    try {
      return resolver.update(uri, values, null, null) > 0;
    } catch (SQLiteException e) {
      return false;
    }
  }


  boolean updateStrategy(String md5, ContentValues values) {
    // values is used without a null check, so it must not be null.
    if (TextUtils.isEmpty(md5) || !values.containsKey("_id")) {
      return false;
    }
    long id = values.getAsLong("_id");
    Uri uri = ContentUris.withAppendedId(StrategyColumn.CONTENT_URI, id);
    try {
      return resolver.update(uri, values, null, null) > 0;
    } catch (SQLiteException e) {
      return false;
    }
  }


  PageColumns getPageByUrl(String url) {
    return queryPage(url, null);
  }


  /**
   * A null downloading flag matches any state. The flag maps inversely onto the column: true
   * selects downloading = 0 and false selects 1.
   */
  private PageColumns queryPage(String url, Boolean downloading) {
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    String selection;
    String[] selectionArgs;
    if (downloading == null) { // 不限下载状态
      selection = WebCacheUtils.buildEqualsClause("url");
      selectionArgs = new String[] { url };
    } else if (downloading) {
      selection = WebCacheUtils.buildAndSelection("url", "downloading");
      selectionArgs = new String[] { url, String.valueOf(0) };
    } else {
      selection = WebCacheUtils.buildAndSelection("url", "downloading");
      selectionArgs = new String[] { url, String.valueOf(1) };
    }
    Cursor cursor = null;
    try {
      // PageColumns is built from the cursor before the finally block closes it.
      cursor = resolver.query(PageColumns.CONTENT_URI, PageColumns.DEFAULT_SELECTIONS, selection,
          selectionArgs, null);
      if (cursor != null && cursor.moveToFirst()) {
        return new PageColumns(cursor);
      }
      return null;
    } catch (SQLiteException e) {
      return null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }


  List<PageColumns> getPagesByType(WebDownloadType type) {
    Cursor cursor = null;
    // Only rows with downloading = 0 and the type's index are returned. No match gives an empty
    // list, and a SQLite or IllegalStateException gives null.
    List<PageColumns> pageColumnList = new ArrayList<PageColumns>();
    try {
      cursor = resolver.query(PageColumns.CONTENT_URI, PageColumns.DEFAULT_SELECTIONS,
          WebCacheUtils.buildAndSelection("downloading", "type"), new String[] { String.valueOf(0),
              String.valueOf(type.getTypeIndex()) }, null);
      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          pageColumnList.add(new PageColumns(cursor));
          cursor.moveToNext();
        }
      }
      return pageColumnList;
    } catch (SQLiteException e) {
      return null;
    } catch (IllegalStateException e) {
      return null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }


  StrategyColumn getStrategy(String identity, String versionRegular) {
    if (TextUtils.isEmpty(identity)) {
      return null;
    }
    Cursor cursor = null;
    String selection;
    // versionRegular must be non-null. The prefix runs up to and including the first dot, so
    // "3.2.1" gives the pattern "3.%". A version without a dot gives indexOf -1, an empty prefix
    // and the pattern "%", which matches any version for that identity.
    String versionMatchingPrefix = versionRegular.substring(0, versionRegular.indexOf('.') + 1);
    // 按版本号前缀模糊匹配
    selection = String.format("%s=? and %s like ?", "identity", "version");
    try {
      cursor = resolver.query(StrategyColumn.CONTENT_URI, StrategyColumn.DEFAULT_SELECTIONS,
          selection, new String[] { identity, versionMatchingPrefix + "%" }, null);
      if (cursor != null && cursor.moveToFirst()) {
        return new StrategyColumn(cursor);
      }
      return null;
    } catch (SQLiteException e) {
      return null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }


  ResourceColumns getResourceByPageAndUrl(long pageId, String url) {
    // A pageId of 0 passes this check; only negative ids are rejected.
    if (TextUtils.isEmpty(url) || pageId < 0) {
      return null;
    }
    Cursor cursor = null;
    try {
      cursor = resolver.query(ResourceColumns.CONTENT_URI, ResourceColumns.DEFAULT_SELECTIONS,
          WebCacheUtils.buildAndSelection("page_id", "url"), new String[] { String.valueOf(pageId), url },
          null);
      if (cursor != null && cursor.moveToFirst()) {
        return new ResourceColumns(cursor);
      }
      return null;
    } catch (SQLiteException e) {
      return null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }


  ResourceColumns getResourceByPageAndRegulation(long pageId, int regulationIndex) {
    if (regulationIndex < 0 || pageId < 0) {
      return null;
    }
    Cursor cursor = null;
    try {
      cursor = resolver.query(ResourceColumns.CONTENT_URI, ResourceColumns.DEFAULT_SELECTIONS,
          WebCacheUtils.buildAndSelection("page_id", "regulation_index"), new String[] {
              String.valueOf(pageId), String.valueOf(regulationIndex) }, null);
      if (cursor != null && cursor.moveToFirst()) {
        return new ResourceColumns(cursor);
      }
      return null;
    } catch (SQLiteException e) {
      return null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }


  /**
   * 页面是否存在指定子资源
   */
  boolean hasResource(String resourceMd5, String pageMd5) {
    if (TextUtils.isEmpty(resourceMd5) || TextUtils.isEmpty(pageMd5)) {
      return false;
    }
    // Both arguments are matched against url columns, so this finds a resource only when the page
    // and resource rows were stored with these md5 strings as their url.
    PageColumns pageColumns = getPageByUrl(pageMd5);
    if (pageColumns == null) {
      return false;
    }
    ResourceColumns columns = getResourceByPageAndUrl(pageColumns.id, resourceMd5);
    return columns != null;
  }


  /**
   * Unlike getPagesByType, this returns null rather than an empty list when nothing matches.
   */
  List<ResourceColumns> getResourcesByPage(long pageId) {
    if (pageId < 0) {
      return null;
    }
    Cursor cursor = null;
    try {
      cursor = resolver.query(ResourceColumns.CONTENT_URI, ResourceColumns.DEFAULT_SELECTIONS,
          WebCacheUtils.buildAndSelection("page_id"), new String[] { String.valueOf(pageId) }, null);
      if (cursor != null && cursor.moveToFirst()) {
        List<ResourceColumns> resources = new ArrayList<ResourceColumns>();
        while (!cursor.isAfterLast()) {
          resources.add(new ResourceColumns(cursor));
          cursor.moveToNext();
        }
        return resources;
      }
      return null;
    } catch (SQLiteException e) {
      return null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }


  boolean deletePage(String md5) {
    if (TextUtils.isEmpty(md5)) {
      return false;
    }
    // The page is found by its url column holding md5. The resource delete result is ignored, and
    // neither delete catches SQLiteException.
    PageColumns pageColumns = getPageByUrl(md5);
    if (pageColumns == null) {
      return false;
    }
    // 清掉该文档下属的所有子资源
    resolver.delete(ResourceColumns.CONTENT_URI, WebCacheUtils.buildEqualsClause("page_id"),
        new String[] { String.valueOf(pageColumns.id) });
    return resolver.delete(PageColumns.CONTENT_URI, WebCacheUtils.buildEqualsClause("url"),
        new String[] { md5 }) > 0;
  }


  boolean deleteStrategy(StrategyColumn builder) {
    // Deletes by the strategy's row id. A null argument returns false without touching the
    // provider.
    return builder != null
        && (resolver.delete(StrategyColumn.CONTENT_URI, WebCacheUtils.buildEqualsClause("_id"),
            new String[] { String.valueOf(builder.id) }) > 0);
  }


}
