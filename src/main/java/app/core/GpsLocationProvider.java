/*
 * Wraps Android's LocationManager so GPS and network fixes reach one ProviderListener as
 * LocationFix objects. init must run first: it takes the manager from the application context and
 * asks the GPS engine to inject assistance data. start then registers one listener per provider on
 * the calling thread's looper, and stop unregisters both. The started flag is shared with the
 * inner listener, so fixes that arrive after stop are dropped. The timing policy decides which
 * providers run, and a value of -1 skips that provider.
 */
package app.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.brarofen.lbs.LocationProvider;

public class GpsLocationProvider implements LocationProvider {

  private static final String TAG = GpsLocationProvider.class.getSimpleName();
  private LocationManager locationManager;
  private ProviderListener listener;
  private TimingConfig intervalPolicy;

  private LocationUpdateListener gpsListener = new LocationUpdateListener();
  private LocationUpdateListener networkListener = new LocationUpdateListener();
  private boolean started;

  public GpsLocationProvider(TimingConfig intervalPolicy) {
    // A null policy is replaced by a DefaultIntervalPolicy that is given this provider.
    this.intervalPolicy = intervalPolicy == null ? new DefaultIntervalPolicy(this) : intervalPolicy;
  }

  public GpsLocationProvider() {
    this(null);
  }

  @Override
  public void init(Context context) {
    locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    if (locationManager != null) {
      // The result of the injection is ignored, so a failed injection does not stop
      // initialisation.
      injectGpsAssistance();
    }
  }

  @Override
  public synchronized void start() {
    // A second start first removes both listeners, so the registration is redone with the policy's
    // current values.
    if (started) {
      stop();
    }
    started = true;

    if (-1 != intervalPolicy.getInterval() && isGpsEnabled()) {
      // A minimum distance of 0 means updates are limited by time only.
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, intervalPolicy.getInterval(), 0, gpsListener, Looper.myLooper());
    }
    if (-1 != intervalPolicy.getTimeout() && isNetworkEnabled()) {
      // Network updates use the policy's timeout value as their minimum interval in milliseconds.
      locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, intervalPolicy.getTimeout(), 0, networkListener, Looper.myLooper());
    }
  }

  public boolean isGpsEnabled() {
    // Any exception from the query is reported as disabled, so start simply skips that provider.
    try {
      return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  public boolean isNetworkEnabled() {
    try {
      return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  @Override
  public synchronized void stop() {
    locationManager.removeUpdates(gpsListener);
    locationManager.removeUpdates(networkListener);
    started = false;
  }

  @Override
  public void release() {
    // After release, init must run again before start or stop, since both use the manager.
    locationManager = null;
  }

  @Override
  public void setListener(ProviderListener listener) {
    this.listener = listener;
  }

  private boolean injectGpsAssistance() {
    try {
      // Both commands must succeed for true; because && short-circuits, time injection is not sent
      // if the first command fails.
      return locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", null) &&
          locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_time_injection", null);
    } catch (Exception e) {
      return false;
    }
  }

  class LocationUpdateListener implements LocationListener {

    private LocationUpdateListener() {
    }

    @Override
    public void onLocationChanged(Location location) {
      // Checking started drops a fix that was already queued when stop ran.
      if (listener != null && started) {
        listener.onProviderLocation(toLocationData(location));
      }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private LocationFix toLocationData(Location location) {
      LocationFix data = new LocationFix();
      // Any provider name other than "gps" is labelled NETWORK, compared without regard to case.
      data.providerType = LocationManager.GPS_PROVIDER.equalsIgnoreCase(location.getProvider()) ? ProviderType.GPS : ProviderType.NETWORK;
      data.coordinateType = CoordinateType.WGS84;
      data.longitude = location.getLongitude();
      data.latitude = location.getLatitude();
      // Accuracy and speed keep the LocationFix defaults when the fix does not carry them.
      if (location.hasAccuracy()) {
        data.accuracy = location.getAccuracy();
      }
      if (location.hasSpeed()) {
        data.speed = location.getSpeed();
      }
      return data;
    }
  }
}
