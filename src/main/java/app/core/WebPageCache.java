/*
 * Loads page records, with their resources, strategy and dynamic strategy, from a data store on
 * demand and keeps the five most recently loaded pages in memory. Every public lookup first calls
 * fetchPage, which does nothing when the page is already cached or unknown to the store, and then
 * searches the in-memory queue. The oldest loaded page is evicted first, whether or not it was
 * used lately.
 */
package app.core;

import android.content.Context;

import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper.PageColumns;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper.ResourceColumns;
import com.brarofen.p4.webdownload.strategy.DynamicStrategy;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class WebPageCache {
	private Context context;
	private WebDownloadDataStore fetcher;
	/**
	 * The queue is bounded at 5. fetchPage polls before offering when the queue is full, because
	 * offer on a full LinkedBlockingQueue returns false and would drop the new page.
	 */
	private Queue<PageColumns> recentPages = new LinkedBlockingQueue<PageColumns>(5);
	
	WebPageCache(Context context, WebDownloadDataStore fetcher) {
		this.context = context;
		this.fetcher = fetcher;
	}
	
	private synchronized void fetchPage(String pageUrl) {
		if (findPage(pageUrl) != null)
			return;
		PageColumns pageColumns = fetcher.getPageByUrl(pageUrl);
		if (pageColumns == null)
			return;
		pageColumns.resourceColumnsList = fetcher.getResourcesByPage(pageColumns.id);
		pageColumns.strategyColumn = fetcher.getStrategy(pageColumns.strategyIdentity, pageColumns.strategyVersion);
		// A failed strategy update is swallowed; the page is still cached without that assignment.
		try {
			pageColumns.dynamicStrategy = StrategyManager.updateStrategy(context, pageColumns, pageColumns.strategyColumn);
		} catch (IOException | URISyntaxException e) {
		}

		// With five pages cached, loading a sixth removes the first one loaded.
		if (recentPages.size() >= 5)
			recentPages.poll();
		recentPages.offer(pageColumns);
	}
	
	private PageColumns findPage(String pageUrl) {
		for (PageColumns pageColumns : recentPages) {
			if (pageColumns.url.equals(pageUrl))
				return pageColumns;
		}
		return null;
	}
	
	public boolean containsPage(String pageUrl) {
		fetchPage(pageUrl);
		// False when the store has no page for the URL.
		return findPage(pageUrl) != null;
	}
	
	public ResourceColumns findResourceByUrl(String pageUrl, String resourceUrl) {
		fetchPage(pageUrl);
		PageColumns pageColumns = findPage(pageUrl);
		if (pageColumns == null)
			return null;
		// Linear scan in which the first resource with a matching URL wins; e.g. two entries
		// sharing a URL always return the earlier one.
		for (ResourceColumns resourceColumns : pageColumns.resourceColumnsList) {
			if (resourceColumns.url.equals(resourceUrl))
				return resourceColumns;
		}
		return null;
	}
	
	public ResourceColumns findResourceByIndex(String pageUrl, int strategyIndex) {
		fetchPage(pageUrl);
		PageColumns pageColumns = findPage(pageUrl);
		if (pageColumns == null)
			return null;
		// Matches on the resource's strategy index, not its position in the list.
		for (ResourceColumns resourceColumns : pageColumns.resourceColumnsList) {
			if (resourceColumns.strategyIndex == strategyIndex)
				return resourceColumns;
		}
		return null;
	}
	
	public DynamicStrategy getDynamicStrategy(String pageUrl) {
		fetchPage(pageUrl);
		for (PageColumns pageColumns : recentPages) {
			if (pageColumns.url.equals(pageUrl))
				return pageColumns.dynamicStrategy;
		}
		return null;
	}
}
