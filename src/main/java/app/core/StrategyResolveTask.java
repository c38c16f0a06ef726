/*
 * Background step of startCache. It fetches the strategy for the page url and, if there is none,
 * reports ERROR_DOWNLOAD_STRATEGY with an empty message. Otherwise it records the page with the
 * strategy's identity and version and the download type, then posts the worker start to the main
 * handler.
 */
package app.core;

import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper;
import com.brarofen.p4.webdownload.util.WebDownloadLogHelper;

class StrategyResolveTask implements Runnable {
    final AudioCacheHandler owner;
    final CacheListener listener;
    StrategyResolveTask(AudioCacheHandler owner, CacheListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void run() {
        WebDownloadDatabaseHelper.StrategyColumn strategyColumn = StrategyManager.fetchStrategy(owner.context, owner.url);
        if(strategyColumn == null) {
            if (listener != null) {
                // This report does not check the handler's started flag, so it reaches the
                // listener even after stopCache.
                listener.onCacheError(owner.url,
                        WebDownloadLogHelper.ErrorType.ERROR_DOWNLOAD_STRATEGY, "");
            }
            return;
        }

        // startCache sets cacheManager before it queues this task.
        owner.cacheManager.cachePage(owner.url, strategyColumn.identity,
                strategyColumn.version, owner.getDownloadType());

        WebCacheUtils.getMainHandler().post(new StartDownloadTask2(this));
    }
}
