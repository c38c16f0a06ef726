/*
 * Keeps a set of downloaders, creating one per download type on first use, and routes start and
 * stop requests to them. startDownload hands the url to a stopped downloader of the page's type,
 * or returns false when none is stopped so the caller can requeue the page. stopDownload stops the
 * downloader of that type currently holding the url.
 */
package app.core;

import android.content.Context;

import com.brarofen.base.log.Log;
import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.p4.webdownload.WebDownloadType;

import java.util.HashSet;
import java.util.Set;

public class WebDownloaderPool {
    private final Set<AudioCacheHandler> downloaders = new HashSet();
    private final Context context;

    WebDownloaderPool(Context context) {
        this.context = context;
    }

    boolean startDownload(String url, WebDownloadType type, CacheListener listener) {
        // create a downloader for this type on first use
        if (!hasDownloaderFor(type)) {
            // If the type yields no downloader, IllegalAccessError is thrown rather than returning
            // false, and it propagates to the caller.
            for (int count = 0; count < 1; count++) {
                if (type.createWebDownloader(this.context) != null) {
                    this.downloaders.add(type.createWebDownloader(this.context));
                } else {
                    throw new IllegalAccessError("you must set type downloader before call this method");
                }
            }
        }
        for (AudioCacheHandler downloader : this.downloaders) {
            if ((downloader.getDownloadType() == type) && (downloader.isStopped())) {
                downloader.startCache(url, listener);
                return true;
            }
        }
        // Reached when every downloader of this type is busy; MediaDownloadManager then puts the
        // page back in its queue.
        return false;
    }

    private boolean hasDownloaderFor(WebDownloadType type) {
        if (CollectionUtils.isEmpty(this.downloaders)) {
            return false;
        }
        for (AudioCacheHandler downloader : this.downloaders) {
            if (downloader.getDownloadType() == type) {
                return true;
            }
        }
        return false;
    }

    boolean stopDownload(String url, WebDownloadType type) {
        for (AudioCacheHandler downloader : this.downloaders) {
            // A match needs both the type and the exact url. A false return tells
            // MediaDownloadManager.removeDownload to keep the page in activePages.
            if ((downloader.getDownloadType() == type) && (downloader.getUrl().equals(url))) {
                Log.d("webdownload-download", "WebDownloadManager stopDownload remove downloadingUrls: " + url);
                downloader.stopCache();
                return true;
            }
        }
        return false;
    }
}
