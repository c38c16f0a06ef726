package com.amap.api.location.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the old AMap location SDK's GeoPoint: a point in micro-degrees (degrees * 1E6),
 * parcelled as two longs; app.core.GeoPointCreator reads it back.
 */
public class GeoPoint implements Parcelable {

  public static final Parcelable.Creator CREATOR = new app.core.GeoPointCreator();

  private long latitudeE6;
  private long longitudeE6;

  public GeoPoint(Parcel parcel, Object unused) {
    latitudeE6 = parcel.readLong();
    longitudeE6 = parcel.readLong();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeLong(latitudeE6);
    out.writeLong(longitudeE6);
  }
}
