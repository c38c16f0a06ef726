package app.core;

import android.content.Context;

import com.brarofen.lbs.LocationProvider;

/**
 * The AMap (gcj02) provider. The AMap location service it asks is not part of this build, so it
 * reports no fix, and the locator's best fix is the system provider's.
 */
public class AmapLocationProvider implements LocationProvider {

  private final TimingConfig timingConfig;
  private ProviderListener listener;

  public AmapLocationProvider(TimingConfig timingConfig) {
    this.timingConfig = timingConfig;
  }

  @Override
  public void start() {
  }

  @Override
  public void stop() {
  }

  @Override
  public void init(Context context) {
  }

  @Override
  public void release() {
    listener = null;
  }

  @Override
  public void setListener(ProviderListener listener) {
    this.listener = listener;
  }
}
