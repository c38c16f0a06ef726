package com.brarofen.p4.webdownload.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.brarofen.musicx.manager.download.webdownload.MusicxWebDownloadProvider;
import com.brarofen.p4.webdownload.WebDownloadType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The web-download provider's page table through a ContentResolver, under the app's
 * authority.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebDownloadProviderTest {

  @Test
  public void pagesAreInsertedQueriedUpdatedAndDeleted() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    Application app = RuntimeEnvironment.getApplication();
    Robolectric.setupContentProvider(MusicxWebDownloadProvider.class,
        MusicxWebDownloadProvider.AUTHORITY);
    ContentResolver resolver = app.getContentResolver();
    Uri pages = WebDownloadDatabaseHelper.PageColumns.CONTENT_URI;
    assertEquals("content://com.brarofen.musicx.webdownload/Page", pages.toString());

    String url = "http://127.0.0.1/provider.html";
    Uri row = resolver.insert(pages, WebDownloadDatabaseHelper.PageColumns.generateContentValues(
        url, "site", "1.0", "dir", true, WebDownloadType.VIDEO, null));
    assertNotNull(row);
    assertEquals("vnd.pmp.cursor.item/page", resolver.getType(row));

    Cursor cursor = resolver.query(row, WebDownloadDatabaseHelper.PageColumns.DEFAULT_SELECTIONS,
        null, null, null);
    assertTrue(cursor.moveToFirst());
    WebDownloadDatabaseHelper.PageColumns page = new WebDownloadDatabaseHelper.PageColumns(cursor);
    cursor.close();
    assertEquals(url, page.url);
    assertTrue(page.isDownloading);
    assertEquals(WebDownloadType.VIDEO.getTypeIndex(), page.type);

    ContentValues done = new ContentValues();
    done.put("downloading", 0);
    assertEquals(1, resolver.update(row, done, null, null));
    cursor = resolver.query(pages, WebDownloadDatabaseHelper.PageColumns.DEFAULT_SELECTIONS,
        "url=? AND downloading=?", new String[] {url, "0"}, null);
    assertEquals(1, cursor.getCount());
    cursor.close();

    assertEquals(1, resolver.delete(row, null, null));
    cursor = resolver.query(pages, null, "url=?", new String[] {url}, null);
    assertEquals(0, cursor.getCount());
    cursor.close();
  }
}
