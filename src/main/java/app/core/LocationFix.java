package app.core;

import com.brarofen.lbs.LocationProvider;

/**
 * One location fix of a provider: where, in which coordinate system, and how good.
 */
public class LocationFix {
  public LocationProvider.ProviderType providerType;
  public LocationProvider.CoordinateType coordinateType;
  public double latitude;
  public double longitude;
  public float accuracy;
  public float speed;

  @Override
  public String toString() {
    return "LocationFix[" + providerType + ", " + coordinateType + ", " + latitude + ", " + longitude
        + ", accuracy=" + accuracy + ", speed=" + speed + "]";
  }
}
