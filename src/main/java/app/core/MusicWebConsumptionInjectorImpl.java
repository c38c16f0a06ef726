/*
 * Implements the music consumption interface on top of the shared WebCacheManager, which is
 * fetched from the application context on every call rather than held. Listeners are wrapped in
 * adapters, and fetches switch the cache between local and remote mode first. Cancel, page-URL and
 * cached-state queries pass straight through.
 */
package app.core;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.plugin.walkman.client.MusicWebConsumptionInjector;

public class MusicWebConsumptionInjectorImpl implements
    MusicWebConsumptionInjector
{

  @Override
  public void addConsumptionListener( MusicConsumptionListener listener )
  {
    // Each call creates a new adapter around the given listener.
    MusicConsumptionAdapter adapter = new MusicConsumptionAdapter(this,
        listener);

    WebCacheManager webCacheManager = WebCacheManager.getInstance(OksApp
        .getContext());

    webCacheManager.registerListener(adapter);
  }

  @Override
  public void startConsumption( String url, boolean isLocal,
      MusicStartConsumptionCallback callback )
  {
    WebCacheManager webCacheManager = WebCacheManager.getInstance(OksApp
        .getContext());
    // The mode is switched before fetchUrl, so the fetch starts under the mode the caller asked
    // for.
    if (isLocal) {
      webCacheManager.switchToLocal();
    } else {
      webCacheManager.switchToRemote();
    }

    // NameHolder is the fetch's listener and holds the caller's callback together with this
    // injector.
    NameHolder listener = new NameHolder(this, callback);
    webCacheManager.fetchUrl(url, listener);

  }

  @Override
  public void cancelConsumption( String url )
  {
    WebCacheManager webCacheManager = WebCacheManager.getInstance(OksApp
        .getContext());
    webCacheManager.removeUrl(url);

  }

  @Override
  public String getConsumptionPageUrl()
  {
    WebCacheManager webCacheManager = WebCacheManager.getInstance(OksApp
        .getContext());

    return webCacheManager.getPageUrl();
  }

  @Override
  public boolean isConsumed( String url )
  {
    WebCacheManager webCacheManager = WebCacheManager.getInstance(OksApp
        .getContext());

    return webCacheManager.isCached(url);
  }

}
