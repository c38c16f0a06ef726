/*
 * Translates cache-proxy events into music consumption events. A proxy start becomes consumption
 * started, a failed start becomes a consumption error, and an error becomes consumption ended. A
 * null listener turns every event into a no-op.
 */
package app.core;

import com.brarofen.p4.webdownload.util.WebDownloadLogHelper;
import com.brarofen.plugin.walkman.client.MusicWebConsumptionInjector;

class MusicConsumptionAdapter implements CacheStrategy.CacheListener {

  final MusicWebConsumptionInjector.MusicConsumptionListener listener;
  final MusicWebConsumptionInjectorImpl injector;

  MusicConsumptionAdapter(MusicWebConsumptionInjectorImpl injector,
      MusicWebConsumptionInjector.MusicConsumptionListener listener) {
    this.injector = injector;
    this.listener = listener;
  }

  @Override
  public void onProxyServerStarted() {
    if (this.listener != null) {
      this.listener.onConsumptionStarted();
    }
  }

  @Override
  public void onProxyServerStartFailed(String proxyURL) {
    if (this.listener != null) {
      this.listener.onConsumptionError(proxyURL);
    }
  }

  @Override
  public void onError(String url, WebDownloadLogHelper.ErrorType errorType, String proxyURL) {
    if (this.listener != null) {
      // The listener gets the error type as its enum constant name, so renaming a constant changes
      // the string listeners receive.
      this.listener.onConsumptionEnded(url, errorType.name(), proxyURL);
    }
  }

}
