/*
 * Works out which registered web page each proxied request belongs to, and loads page strategies
 * for the local cache mode. Each page URL maps to the resources requested with it as referer;
 * getUrlsPageUrl fills these lists and searches them, so a resource fetched by another resource
 * can be traced back to its page. The maps are guarded by this object's lock, and the search works
 * on copies taken under it. This mode neither caches responses, uses the proxy cache nor blocks
 * requests on mobile networks.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.base.utils.ThreadPool;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper;
import com.brarofen.p4.webdownload.strategy.DynamicStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jboss.netty.handler.codec.http.HttpRequest;

public class LocalCacheStrategy extends CacheStrategy {
	HashMap<String, WebDownloadDatabaseHelper.StrategyColumn> strategyCache = new HashMap<String, WebDownloadDatabaseHelper.StrategyColumn>();
	/**
	 * addUrl starts each page with an empty list; lists are swapped for new ones, never changed in
	 * place, so copies held by readers stay consistent.
	 */
	HashMap<String, List<String>> pageUrls = new HashMap<String, List<String>>();

	protected LocalCacheStrategy(Context context) {
		super(context);
	}

	@Override
	public void addUrl(String url) {
		super.addUrl(url);
		synchronized (this) {
			pageUrls.put(url, new ArrayList<String>());
		}
	}

	@Override
	public void removeUrl(String url) {
		super.removeUrl(url);
		synchronized (this) {
			pageUrls.remove(url);
		}
	}

	@Override
	public void clearUrls() {
		super.clearUrls();
		synchronized (this) {
			pageUrls.clear();
		}
	}

	@Override
	public String getUrlsPageUrl(String url, HttpRequest request) {
		List<String> urls = null;
		HashMap<String, List<String>> pageUrlsSnapshot = null;
		synchronized (this) {
			// Both copies are shallow, and the search below runs on them without holding the lock.
			urls = new ArrayList<String>(this.urls);
			pageUrlsSnapshot = new HashMap<String, List<String>>(pageUrls);
		}

		String referer;
		if (urls.contains(url)) {
			return url;
		}

		referer = WebCacheUtils.getReferer(request);
		referer = Uri.decode(referer);
		// Example: with page P registered, a request for a.css carrying Referer P adds a.css to
		// P's list and returns P.
		if (urls.contains(referer)) {
			// A copy of the referer's list gets the URL and replaces the stored list under the lock.
			synchronized (this) {
				List<String> list = pageUrls.get(referer);
				list = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
				list.add(url);
				pageUrls.put(referer, list);
			}
			return referer;
		}

		if (CollectionUtils.isEmpty(urls)) {
			return null;
		}
		
		Iterator<String> i = urls.iterator();
		while (i.hasNext()) {
			String pageUrl = i.next();
			// Reads the snapshot; pages with an empty or absent list are skipped.
			List<String> list = pageUrlsSnapshot.get(pageUrl);
			if (CollectionUtils.isEmpty(list)) {
				continue;
			}
			// Example: a font requested with Referer a.css is found in P's list, so P is returned;
			// with no match the referer itself is returned.
			if (list.contains(referer)) {
				return pageUrl;
			}
		}
		return referer;
	}

	@Override
	public DynamicStrategy getPageDynamicStrategy(WebDownloadDatabaseHelper.PageColumns pageColumns,
			String pageUrl) {
		String normalizedUrl = UrlNormalizer.normalize(pageUrl);
		synchronized (this) {
			WebDownloadDatabaseHelper.StrategyColumn column = strategyCache.get(normalizedUrl);
			if (column != null) {
				return StrategyManager.loadStrategy(appContext, column.identity,
						column.version);
			}

			return super.getPageDynamicStrategy(pageColumns, pageUrl);
		}
	}

	@Override
	public void fetch(String url, CacheCallback callback) {
		// Returns at once, and StrategyLoadTask runs on the thread pool.
		ThreadPool.execute(new StrategyLoadTask(this, url, callback));
	}

	@Override
	public boolean useCacheInProxy() {
		return false;
	}

	@Override
	public boolean cacheResponse() {
		return false;
	}

	public void start() {
	}

	@Override
	public boolean blockRequestInMobileNetwork() {
		return false;
	}

	/**
	 * Clears only the page-to-resource lists; URLs registered through the base class stay.
	 */
	public void stop() {
		synchronized (this) {
			pageUrls.clear();
		}
	}
}
