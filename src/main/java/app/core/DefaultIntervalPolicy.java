package app.core;

import com.brarofen.lbs.LocationProvider;

/**
 * The system provider's timing when none is given: a GPS fix and a network fix at most every
 * second each.
 */
public class DefaultIntervalPolicy implements LocationProvider.TimingConfig {

  private static final long GPS_INTERVAL_MS = 1000L;
  private static final long NETWORK_INTERVAL_MS = 1000L;

  final GpsLocationProvider provider;

  public DefaultIntervalPolicy(GpsLocationProvider provider) {
    this.provider = provider;
  }

  @Override
  public long getTimeout() {
    return NETWORK_INTERVAL_MS;
  }

  @Override
  public long getInterval() {
    return GPS_INTERVAL_MS;
  }
}
