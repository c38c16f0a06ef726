package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the old AMap location SDK's AMapLocation: a fix of the system LocationManager,
 * handed on under the SDK's type.
 */
public class AMapLocation extends Location {

  public AMapLocation(Location location) {
    super(location);
  }
}
