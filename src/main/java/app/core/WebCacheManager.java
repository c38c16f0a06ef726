/*
 * Process-wide entry point for web page caching that switches between a local strategy and a proxy
 * strategy and forwards each call to the active one. The singleton keeps the application context,
 * starts in local mode, and each switch stops the current strategy before starting the other;
 * switching to the mode already active does nothing.
 */
package app.core;

import android.content.Context;

public class WebCacheManager implements ProxyPageLoader {
	private static WebCacheManager instance;
	private LocalCacheStrategy localStrategy;
	private ProxyCacheStrategy remoteStrategy;
	private CacheStrategy activeStrategy;

	public static synchronized WebCacheManager getInstance(Context context) {
		if (instance == null)
			instance = new WebCacheManager(context.getApplicationContext());
		return instance;
	}

	protected WebCacheManager(Context context) {
		localStrategy = new LocalCacheStrategy(context);
		remoteStrategy = new ProxyCacheStrategy(context);

		activeStrategy = localStrategy;
		localStrategy.start();
	}

	public void switchToRemote() {
		if (activeStrategy == remoteStrategy) {
			return;
		}

		localStrategy.stop();
		activeStrategy = remoteStrategy;
		remoteStrategy.start();
	}

	public void switchToLocal() {
		if (activeStrategy == localStrategy) {
			return;
		}

		remoteStrategy.stop();
		activeStrategy = localStrategy;
		localStrategy.start();
	}

	public void registerListener(CacheStrategy.CacheListener l) {
		// Only the strategy active at this moment gets the listener; a later switch does not move
		// it.
		activeStrategy.addListener(l);
	}

	public void fetchUrl(String url, CacheStrategy.CacheCallback callback) {
		activeStrategy.fetch(url, callback);
	}

	/**
	 * Registers the page with the active strategy, with no callback.
	 */
	@Override
	public void loadPage(String url) {
		fetchUrl(url, null);
	}

	public void removeUrl(String url) {
		activeStrategy.removeUrl(url);
	}

	public String getPageUrl() {
		return activeStrategy.getPageUrl();
	}

	public boolean isCached(String url) {
		return activeStrategy.isCached(url);
	}

}
