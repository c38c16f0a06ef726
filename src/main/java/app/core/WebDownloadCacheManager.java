/*
 * Stores offline copies of web pages and their resources as files under a per-page directory. Each
 * file is indexed by a database row keyed by page id and resource URL. Writes pair a file with a
 * row and remove the file when the row can't be written. getCachedHttpResponse is the read path.
 * It finds a resource by decoded request URL or by strategy rule index, then answers with plain
 * cached bytes, a media response, or a byte range. Media and range answers take their headers from
 * records stored under the URL plus "-header" or "-Range". Strategy lookups go through
 * WebPageCache, and one instance is shared.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.brarofen.base.log.Log;
import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.p4.webdownload.PhoenixCachedHttpResponse;
import com.brarofen.p4.webdownload.PhoenixCachedHttpResponse.FutureListener;
import com.brarofen.p4.webdownload.WebDownloadType;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper.PageColumns;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper.ResourceColumns;
import com.brarofen.p4.webdownload.strategy.DynamicStrategy;
import com.brarofen.p4.webdownload.util.ResponseChannelConverter;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.handler.codec.frame.TooLongFrameException;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;

public class WebDownloadCacheManager {
    /**
     * Created lazily by the synchronized getInstance.
     */
    private static WebDownloadCacheManager instance;
    private Context context;
    /**
     * Index of pages, resources and strategies. Each cached file here has a row in it.
     */
    private WebDownloadDataStore database;
    /**
     * Built on the same data store, so strategy lookups see the same rows as the cache.
     */
    private WebPageCache strategyManager;

    private WebDownloadCacheManager(Context context) {
        this.context = context;
        // Created before the WebPageCache, because that constructor takes it.
        this.database = new WebDownloadDataStore(context);
        this.strategyManager = new WebPageCache(context, database);
    }

    /**
     * Only the first call's context is used, reduced to the application context. Later calls
     * ignore their argument.
     */
    public static synchronized WebDownloadCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new WebDownloadCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean cachePage(String url, String parentUrl, String title, WebDownloadType type) {
        boolean success;
        // The directory path comes from the URL, as does the dir name stored in the row below, so
        // both point to the same place.
        File dir = WebDownloadDatabaseHelper.PageColumns.getCacheDir(url);
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (dir.isFile()) {
            dir.delete();
            dir.mkdirs();
        }

        success = database.insertPage(url, parentUrl, title, WebDownloadDatabaseHelper.PageColumns.getDirNameFromUrl(url), type);
        // If the insert fails, the new directory is removed, so no page directory is left without
        // a row.
        if (!success) {
            FileUtil.deletePath(dir.getPath());
        }
        return success;
    }

    public String getCacheDirPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        PageColumns pageColumns = getPageColumns(url);
        // Null for an unknown page or one without a dir. Otherwise the result is the download
        // root, a separator, and the page's dir.
        if (pageColumns == null || pageColumns.dir == null) {
            return null;
        }
        return WebDownloadPaths.getWebDownloadPath() + File.separator + pageColumns.dir;
    }

    public boolean cacheResponse(String resourceUrl, PageColumns pageColumns,
            PhoenixCachedHttpResponse response, int strategyIndex, int mediaIndex) {
        if (TextUtils.isEmpty(resourceUrl) || response == null) {
            return false;
        }

        // A row that already exists counts as success and the file is not rewritten, so the first
        // cached copy stays.
        ResourceColumns resourceColumns = database.getResourceByPageAndUrl(pageColumns.id, resourceUrl);
        if (resourceColumns != null) {
            return true;
        }
        File cacheFile = ResourceColumns.getCacheFile(pageColumns.dir, resourceUrl);
        // The file name is derived from the page dir and the resource URL, the same way
        // getCachedHttpResponse finds it later.
        boolean success = PhoenixCachedHttpResponse.writeCacheToFile(response.getBuffer(), cacheFile);
        if (success) {
            Log.d("webdownload-download", "WebDownloadCacheManager cache url: " + resourceUrl + " info file: " + cacheFile.getPath());
            // Stores the response's listener name, the strategy index and the media index with the
            // row. isMedia and extra are left null.
            success = database.insertResource(resourceUrl, pageColumns.id, cacheFile.getName(),
                    response.getListenerName(), strategyIndex, null, mediaIndex, null);
        } else {
            Log.e("webdownload-download", "WebDownloadCacheManager cache error url: " + resourceUrl + " info file: " + cacheFile.getPath());

        }
        // The file is removed when the write or the insert fails, so disk and database stay in
        // step.
        if (!success) {
            cacheFile.delete();
        }
        return success;
    }

    /**
     * Stores only the headers of a range response, under the URL with "-Range" appended.
     * getContentRangeResponse reads this record back for its status and headers.
     */
    public boolean cacheRangeResponse(String resourceUrl, PageColumns pageColumns,
            HttpResponse response, int strategyIndex, int mediaIndex) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(resourceUrl) || response == null || pageColumns == null) {
            return false;
        }

        // Changes the caller's response: the body is removed and Content-Length becomes 0. This
        // happens before the duplicate check, so it applies even when the record already exists.
        response.setContent(null);
        // set range response header info
        String rangeUrl = resourceUrl + "-Range";
        String contentLength = String.valueOf(0);

        Map<String, Object> headers = new HashMap<String, Object>();
        headers.put("Content-Length", contentLength);
        HttpHeaderUtil.setHeaders(response, headers, null, null, false);

        // An existing "-Range" record means success without a new write.
        ResourceColumns resourceColumns = database.getResourceByPageAndUrl(pageColumns.id, rangeUrl);
        if (resourceColumns != null) {
            return true;
        }
        File cacheFile = ResourceColumns.getCacheFile(pageColumns.dir, rangeUrl);
        ChannelBuffer buffer = ResponseChannelConverter.toBuffer(response);
        boolean result = PhoenixCachedHttpResponse.writeCacheToFile(buffer, cacheFile);
        if (result) {
            Log.d("webdownload-download", "WebDownloadCacheManager cache content range" + " url: " + rangeUrl+ " info file: " + cacheFile.getPath());
            // Header-only records use the no-op listener name. The file is deleted if the row
            // can't be inserted.
            result = database.insertResource(rangeUrl, pageColumns.id, cacheFile.getName(),
                    PhoenixCachedHttpResponse.FutureListener.NO_OP_LISTENER.name(),
                    strategyIndex, null, mediaIndex, null);
            if (!result) {
                cacheFile.delete();
            }
        } else {
            Log.e("webdownload-download", "WebDownloadCacheManager cache content range error in" + " url: " + rangeUrl+ " info file: " + cacheFile.getPath());

        }
        return result;
    }

    /**
     * Records a media resource for a page and returns the file where its body belongs. No body
     * bytes are written here. Null comes back for empty URLs, an unknown page, or a failed row
     * write.
     */
    public File cacheMedia(String pageUrl, String mediaUrl, String extra, DynamicStrategy strategy, int mediaIndex)
            throws URISyntaxException, MalformedURLException {
        if (TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(mediaUrl)) {
            return null;
        }
        PageColumns pageColumns = getPageColumns(pageUrl);
        if (pageColumns == null) {
            return null;
        }
        File cacheFile = ResourceColumns.getCacheFile(pageColumns.dir, mediaUrl);
        Log.d("webdownload-download", "WebDownloadCacheManager cache media url: " + mediaUrl+ " info file: " + cacheFile.getPath());
        boolean result;
        ResourceColumns resourceColumns = database.getResourceByPageAndUrl(pageColumns.id, mediaUrl);
        // A new row is marked as media, with the strategy rule index of the media URL.
        if (resourceColumns == null) {
            result = database.insertResource(mediaUrl, pageColumns.id, cacheFile.getName(),
                    PhoenixCachedHttpResponse.FutureListener.NO_OP_LISTENER.name(),
                    strategy.getUrlRuleIndexInStrategy(mediaUrl), true, mediaIndex, extra);
        } else {
            // An existing row, for example one written by cacheResponse, is turned into a media
            // row. Its listener is reset to no-op and its strategy index is recomputed.
            resourceColumns.isMedia = true;
            resourceColumns.mediaIndex = mediaIndex;
            resourceColumns.extra = extra;
            resourceColumns.futureListenerName = PhoenixCachedHttpResponse.FutureListener.NO_OP_LISTENER.name();
            resourceColumns.strategyIndex = strategy.getUrlRuleIndexInStrategy(mediaUrl);
            result = database.updateResource(mediaUrl, pageColumns.id, ResourceColumns.generateContentValues(resourceColumns));
        }
        // The header record is written whether or not the row write worked, and its result does
        // not change this method's return value.
        saveMediaHeader(cacheFile, mediaUrl, pageColumns);
        // When the row write fails, the media file is deleted and null is returned.
        if (!result) {
            cacheFile.delete();
            cacheFile = null;
        }
        return cacheFile;
    }

    private boolean saveMediaHeader(File cache, String mediaUrl, PageColumns pageColumns) {
        boolean result = false;
        DefaultHttpResponse response = null;
        ChannelBuffer cacheBuffer = PhoenixCachedHttpResponse.readCacheFile(cache);
        // The header key is the media URL with "-header" appended. getMediaResponse looks up the
        // same key.
        String headerUrl = mediaUrl + "-header";
        File headerCacheFile = ResourceColumns.getCacheFile(pageColumns.dir, headerUrl);
        // An existing header file is kept unchanged and the method returns false.
        if (headerCacheFile.exists()) {
            if (cacheBuffer != null) {
                cacheBuffer.clear();
            }
            return false;
        }
        try {
            // When the media file exists, its stored response supplies the headers. The body is
            // removed and Content-Length is set to 0 before saving.
            if (cache != null && cache.exists()) {
                response = ResponseChannelConverter.toHttpResponse(cacheBuffer);
                if (response != null) {
                    response.setContent(null);
                    String contentLength = String.valueOf(0);
                    Map<String, Object> headers = new HashMap<String, Object>();
                    headers.put("Content-Length", contentLength);
                    HttpHeaderUtil.setHeaders(response, headers, null, null, false);
                }
            } else {
                // Without a media file, a stand-alone 200 header is built: byte ranges accepted,
                // audio/mpeg, zero length.
                response = new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);
                response.addHeader("Accept-Ranges", "bytes");
                response.addHeader("Content-Type", "audio/mpeg");
                response.addHeader("Content-Length", "0");
            }
            if (response != null) {
                ChannelBuffer headerBuffer = ResponseChannelConverter.toBuffer(response);
                result = PhoenixCachedHttpResponse.writeCacheToFile(headerBuffer, headerCacheFile);
                if (result) {
                    // Header rows get strategy index -1, isMedia false and media index 0. The row
                    // must succeed as well as the file write for the result to be true.
                    result &= database.insertResource(headerUrl, pageColumns.id, headerCacheFile.getName(),
                            PhoenixCachedHttpResponse.FutureListener.NO_OP_LISTENER.name(), -1, false, 0, null);
                }
            }
        } catch (TooLongFrameException e) {
            Log.e("webdownload-download", "saveMediaHeader exception: ", e);
        } catch (UnsupportedEncodingException e) {
            Log.e("webdownload-download", "saveMediaHeader exception: ", e);
        }
        // Any failure, including the caught exceptions, deletes a partial header file and clears
        // the buffer read above.
        if (!result) {
            headerCacheFile.delete();
            if (cacheBuffer != null) cacheBuffer.clear();
        }
        return result;
    }

    public PhoenixCachedHttpResponse getCachedHttpResponse(
            WebDownloadDatabaseHelper.PageColumns page, HttpRequest request, DynamicStrategy strategy)
            throws IOException, URISyntaxException {
        if (request == null || page == null) {
            return null;
        }
        String url = request.getUri();
        // Lookups use the decoded URI, and an empty result gives null.
        url = WebCacheUtils.decodeUrl(url);
        Log.d("webdownload-offline", "WebDownloadCacheManager getCachedHttpResponse url " + url + " pageUrl " + page.url);
        if (TextUtils.isEmpty(url)) {
            Log.w("webdownload-offline", "WebDownloadCacheManager getCachedHttpResponse error url null ");
            return null;
        }
        ResourceColumns resource = database.getResourceByPageAndUrl(page.id, url);
        if (resource == null) {
            // After an exact-URL miss, the strategy's rule index for the URL selects a row by
            // regulation. A negative index means no rule matched, so there is no fallback.
            try {
                int index = strategy.getUrlRuleIndexInStrategy(url);
                Log.d("webdownload-offline", "WebDownloadCacheManager getCachedHttpResponse try strategy, index is: " + index);
                if (index >= 0) {
                    resource = database.getResourceByPageAndRegulation(page.id, index);
                }
            } catch (MalformedURLException e) {
                Log.e("webdownload-offline", "getCachedHttpResponse exception: ", e);
            } catch (URISyntaxException e) {
                Log.e("webdownload-offline", "getCachedHttpResponse exception: ", e);
            }
        }
        if (resource == null) {
            Log.w("webdownload-offline", "WebDownloadCacheManager getCachedHttpResponse error cannot find resource ");
            return null;
        }

        File cacheFile = resource.getCacheFile(page.dir);
        // A row whose file is missing or is a directory gives null.
        if (cacheFile == null || !cacheFile.exists() || cacheFile.isDirectory()) {
            Log.w("webdownload-offline", "WebDownloadCacheManager getCachedHttpResponse error cache file error " + cacheFile);
            return null;
        }

        List<String> rangeHeaders = request.getHeaders("Range");
        // Without a Range header the whole resource is returned. With one, only the first Range
        // value is used.
        if (CollectionUtils.isEmpty(rangeHeaders)) {
            // Media rows are answered by combining the stored "-header" record with the media
            // body, using the no-op listener.
            if (resource.isMedia) {
                Log.d("webdownload-offline", "WebDownloadCacheManager getCachedHttpResponse is media");
                HttpResponse response = getMediaResponse(url, page, cacheFile);
                if (response == null) {
                    Log.w("webdownload-offline", "WebDownloadCacheManager getCachedHttpResponse error response null");
                    return null;
                }
                try {
                    ChannelBuffer cache = ResponseChannelConverter.toBuffer(response);
                    return new PhoenixCachedHttpResponse(cache, FutureListener.NO_OP_LISTENER);
                } catch (UnsupportedEncodingException e) {
                    Log.e("webdownload-offline", "getCachedHttpResponse generate response error ", e);
                    return null;
                }
            }
            // Non-media resources return the file's bytes together with their row.
            ChannelBuffer cache = PhoenixCachedHttpResponse.readCacheFile(cacheFile);
            Log.d("webdownload-offline", "get url cache : " + url + " from file: " + cacheFile.getPath());
            return new PhoenixCachedHttpResponse(cache, resource);
        } else {
            Log.d("webdownload-offline", "WebDownloadCacheManager getCachedHttpResponse is range ");
            HttpResponse response = getContentRangeResponse(url, page, rangeHeaders.get(0), cacheFile);
            if (response == null) {
                Log.w("webdownload-offline", "WebDownloadCacheManager get partial cache error resource null");
                return null;
            }
            try {
                ChannelBuffer cache = ResponseChannelConverter.toBuffer(response);
                return new PhoenixCachedHttpResponse(cache, FutureListener.NO_OP_LISTENER);
            } catch (UnsupportedEncodingException e) {
                Log.e("webdownload-offline", "WebDownloadCacheManager getCachedHttpResponse error generate response error ", e);
                return null;
            }
        }
    }

    /**
     * Returns the stored media header with the full media file as its body, or null when no
     * "-header" row exists.
     */
    private HttpResponse getMediaResponse(String mediaUrl, PageColumns pageColumns, File cache) {
        ChannelBuffer mediaBuffer = PhoenixCachedHttpResponse.readCacheFile(cache);
        ChannelBuffer headerBuffer;
        String headerUrl = mediaUrl + "-header";
        ResourceColumns headerResource = database.getResourceByPageAndUrl(pageColumns.id, headerUrl);
        if (headerResource == null) {
            if (mediaBuffer != null) mediaBuffer.clear();
            return null;
        }
        headerBuffer = PhoenixCachedHttpResponse.readCacheFile(headerResource.getCacheFile(pageColumns.dir));
        try {
            HttpResponse response = ResponseChannelConverter.toHttpResponse(headerBuffer);
            // A stored header whose status isn't 200 is replaced by a new HTTP/1.0 200 with
            // keep-alive, byte ranges and audio/mp3.
            if (response.getStatus().getCode() != 200) {
                response = new DefaultHttpResponse(HttpVersion.HTTP_1_0, HttpResponseStatus.OK);
                response.addHeader("Connection", "keep-alive");
                response.addHeader("Accept-Ranges", "bytes");
                response.addHeader("Content-Type", "audio/mp3");
            }
            response.setContent(mediaBuffer);
            Map<String, Object> headers = new HashMap<String, Object>();
            // Content-Length is the file size. A 4096-byte file gives "4096".
            headers.put("Content-Length", String.valueOf(cache.length()));
            HttpHeaderUtil.setHeaders(response, headers, null, null, false);
            return response;
        } catch (TooLongFrameException e) {
            Log.e("webdownload-offline", "getMediaResponse exception: ", e);
        }
        // Buffers are cleared only on the exception path. On success the media buffer belongs to
        // the returned response.
        mediaBuffer.clear();
        headerBuffer.clear();
        return null;
    }

    private HttpResponse getContentRangeResponse(String resourceUrl, PageColumns pageColumns, String header, File cache) {
        Log.d("webdownload-offline", "WebDownloadCacheManager get partial cache range: " + header + " url: " + resourceUrl);
        // Parses "bytes=a-b" with b inclusive. "bytes=-500" is the last 500 bytes, "bytes=a-" runs
        // to the end of the file.
        int start = header.indexOf('-');
        // Trace for "bytes=100-199": '=' is at 5 and '-' is at 9. Neither special case matches, so
        // the start is the substring from 6 to 9, 100, and the end is the substring from 10, 199.
        int end = header.indexOf('=');
        long beginOffset = 0;
        long endOffset = cache.length() - 1;
        // For "bytes=-500", '-' sits right after '='. A 1000-byte file gives a start of 500.
        // Math.max keeps the start at 0 when the suffix is larger than the file.
        if (start == end + 1) {
            beginOffset = Math.max(0, cache.length() - Long.valueOf(header.substring(start + 1, header.length())));
        } else if (start == header.length() - 1) {
            beginOffset = Long.valueOf(header.substring(end +1, header.length() - 1));
        } else {
            beginOffset = Long.valueOf(header.substring(end +1, start));
            endOffset = Long.valueOf(header.substring(start + 1, header.length()));
        }

        // Order the offsets so the read length endOffset - beginOffset + 1 is never negative, and
        // end at the file's last byte.
        endOffset = Math.min(endOffset, cache.length() - 1);
        // For "bytes=900-800", the start becomes 800 and the end 800, giving one byte. For
        // "bytes=2000-" on a 1000-byte file, both offsets become 999.
        beginOffset = Math.min(beginOffset, endOffset);
        endOffset = Math.max(beginOffset, endOffset);

        HttpResponse response = null;
        // Reads endOffset - beginOffset + 1 bytes from beginOffset; for 100-199 that is 100 bytes.
        ChannelBuffer partialCache = PhoenixCachedHttpResponse.readCacheRange(cache, beginOffset, endOffset - beginOffset + 1);
        String rangeUrl = resourceUrl + "-Range";
        File rangeFileCache = ResourceColumns.getCacheFile(pageColumns.dir, rangeUrl);
        try {
            // A "-Range" header record saved by cacheRangeResponse is reused only when its status
            // is 200. Any other status is discarded.
            if (rangeFileCache.exists()) {
                ChannelBuffer cacheBuffer = PhoenixCachedHttpResponse.readCacheFile(rangeFileCache);
                response = ResponseChannelConverter.toHttpResponse(cacheBuffer);
                cacheBuffer.clear();
                if (response.getStatus().getCode() != 200) {
                    response = null;
                }
            }
            if (response == null) {
                // Without a usable stored header, an HTTP/1.0 206 is built with byte ranges and
                // audio/mp4.
                response = new DefaultHttpResponse(HttpVersion.HTTP_1_0, HttpResponseStatus.PARTIAL_CONTENT);
                response.addHeader("Accept-Ranges", "bytes");
                response.addHeader("Content-Type", "audio/mp4");
            }
            response.setContent(partialCache);
            String contentLength = String.valueOf(endOffset - beginOffset + 1);
            // For 100-199 of a 1000-byte file this gives "bytes 100-199/1000".
            header = "bytes " + beginOffset + "-" + endOffset + "/" + cache.length();
            Map<String, Object> headers = new HashMap<String, Object>();
            headers.put("Content-Length", contentLength);
            headers.put("Content-Range", header);
            // Overwrites Content-Length and Content-Range on whichever response was chosen.
            HttpHeaderUtil.setHeaders(response, headers, null, null, false);
            return response;
        } catch (TooLongFrameException e) {
            Log.e("webdownload-offline", "getContentRangeResponseBuffer exception: ", e);
            return null;
        }
    }

    public PageColumns getPageColumns(String url) {
        return database.getPageByUrl(url);
    }

    public boolean finishDownloading(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        PageColumns page = database.getPageByUrl(url);
        if (page == null) {
            return false;
        }
        // A page that is already finished returns true without a database write, so repeated calls
        // succeed.
        if (page.isDownloading == false) {
            return true;
        }
        page.isDownloading = false;
        return database.updatePage(page);
    }

    public ResourceColumns getResourceColumns(PageColumns page, String resourceUrl) {
        // A null page gives null without querying.
        return page == null ? null : database.getResourceByPageAndUrl(page.id, resourceUrl);
    }

    /**
     * A page that is stored and done downloading.
     */
    public boolean hasCache(String pageUrl) {
        PageColumns page = getPageColumns(pageUrl);
        return page != null && !page.isDownloading;
    }

    public boolean isSameUrl(String url, String otherUrl) {
        // Either URL being empty gives false, even when both are empty. Otherwise both are
        // normalized before comparing.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(otherUrl)) {
            return false;
        }
        return UrlNormalizer.normalize(url).equals(UrlNormalizer.normalize(otherUrl));
    }

    /**
     * The local file of the page's first media resource (its ".download" file while that is
     * still being written), or null.
     */
    public String getCachedPath(String pageUrl) {
        PageColumns page = getPageColumns(pageUrl);
        if (page == null) {
            return null;
        }
        List<ResourceColumns> resources = database.getResourcesByPage(page.id);
        if (resources == null) {
            return null;
        }
        // The first media row in the order the store returns wins.
        for (ResourceColumns resource : resources) {
            if (resource.isMedia) {
                File file = resource.getCacheFile(page.dir);
                if (!file.exists()) {
                    // This fallback path is returned without checking that the ".download" file
                    // exists.
                    file = new File(file.getParent(), file.getName() + ".download");
                }
                return file.getPath();
            }
        }
        return null;
    }

    public boolean getResourceColumns(String pageId, String resourceUrl) {
        // Answers whether a row exists for the page id and resource URL, rather than returning the
        // row.
        return database.hasResource(pageId, resourceUrl);
    }

    public void clearPageCache(String pageUrl) {
        String cacheDir = getCacheDirPath(pageUrl);
        if (cacheDir == null) {
            return;
        }
        // Files are deleted only after the page row is removed. If the delete fails, both stay.
        if (database.deletePage(pageUrl)) {
            FileUtil.deletePath(cacheDir);
        }
    }

    public boolean hasStrategy(String pageUrl) {
        // Answered by WebPageCache from the page URL.
        return strategyManager.containsPage(pageUrl);
    }

    // ==========================[ for strategy ]======================start>

    public WebDownloadDatabaseHelper.StrategyColumn getStrategyColumn(
            String pageUrl, String location) {
        return database.getStrategy(pageUrl, location);
    }

    public long insertStrategy(String pageUrl, String location, String content) {
        return database.insertStrategy(pageUrl, location, content);
    }

    public void updateStrategy(WebDownloadDatabaseHelper.StrategyColumn strategy) {
        // The strategy's identity is the key, and every column is rebuilt from the object.
        database.updateStrategy(strategy.identity,
                WebDownloadDatabaseHelper.StrategyColumn.generateContentValues(strategy));
    }

    public boolean updatePage(String pageUrl, ContentValues newValue) {
        return database.updateStrategy(pageUrl, newValue);
    }

    public List<ResourceColumns> getResourceList(PageColumns pageColumns) {
        // pageColumns must be non-null because its id is read directly.
        return database.getResourcesByPage(pageColumns.id);
    }

    public void updateResource(String url, long pageId, ContentValues updateValues) {
        database.updateResource(url, pageId, updateValues);
    }

    public void removePage(PageColumns pageColumns) {
        database.updatePage(pageColumns);
    }

    // for list
    public List<PageColumns> getPagesByType(WebDownloadType type) {
        return database.getPagesByType(type);
    }

    public ResourceColumns getStrategyResource(PageColumns page, String key) {
        // Strategy lookups are keyed by the page URL, not by its id.
        return strategyManager.findResourceByUrl(page.url, key);
    }

    public ResourceColumns getStrategyResourceByIndex(PageColumns page, int index) {
        return strategyManager.findResourceByIndex(page.url, index);
    }

    public DynamicStrategy getDynamicStrategy(PageColumns page) {
        return strategyManager.getDynamicStrategy(page.url);
    }

    // =========================[ for strategy ]=======================<end
}
