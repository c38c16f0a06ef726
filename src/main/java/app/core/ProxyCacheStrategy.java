/*
 * Cache strategy that uses the proxy cache, blocks requests on mobile networks and stores no
 * responses; start and stop do nothing.
 */
package app.core;

import android.content.Context;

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

	public void start() {

	}

	public void stop() {

	}

}
