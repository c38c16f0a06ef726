package app.core;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.plugin.walkman.client.MusicWebConsumptionInjector;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Passes the start of a fetched page on to the player and keeps the names (urls) being fetched
 * until they finish.
 */
class NameHolder implements CacheStrategy.CacheCallback {

  final MusicWebConsumptionInjectorImpl injector;
  final MusicWebConsumptionInjector.MusicStartConsumptionCallback callback;
  final Set<String> names = Collections.synchronizedSet(new HashSet<String>());

  NameHolder(MusicWebConsumptionInjectorImpl injector,
      MusicWebConsumptionInjector.MusicStartConsumptionCallback callback) {
    this.injector = injector;
    this.callback = callback;
  }

  @Override
  public void onStart(String url) {
    names.add(url);
  }

  /**
   * The strategy calls only this once the page is on its list: the player then loads the page, on
   * the main thread since it builds a WebView.
   */
  @Override
  public void onFinish(final String url) {
    OksApp.getHandler().post(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          callback.onStarted(url);
        }
      }
    });
    OksApp.getHandler().post(new LoadKeyRunnable(this, url));
  }
}
