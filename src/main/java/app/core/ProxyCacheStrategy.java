package app.core;

import android.content.Context;

import com.brarofen.base.utils.ThreadPool;

/**
 * Serves from the proxy's cache, blocks requests on mobile networks and stores no responses.
 */
public class ProxyCacheStrategy extends CacheStrategy {

	protected ProxyCacheStrategy(Context context) {
		super(context);
	}

	@Override
	public boolean useCacheInProxy() {
		return true;
	}

	@Override
	public boolean blockRequestInMobileNetwork() {
		return true;
	}

	@Override
	public boolean cacheResponse() {
		return false;
	}

	@Override
	public void fetch(String url, CacheCallback callback) {
		// Setting the proxy host blocks, so it runs on the thread pool.
		ThreadPool.execute(new OfflineStartTask(this, url, callback));
	}

	public void start() {

	}

	public void stop() {

	}

}
