/*
 * A Parcelable.Creator for GeoPoint. The untyped newArray and createFromParcel overrides forward
 * to the typed methods, which build a GeoPoint from the parcel or size an array.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.core.GeoPoint;

public final class GeoPointCreator implements android.os.Parcelable.Creator {

	public GeoPoint fromParcel(Parcel parcel) {
		return new GeoPoint(parcel, null);
	}

	public GeoPoint[] newGeoPointArray(int i) {
		return new GeoPoint[i];
	}

	@Override
	public Object[] newArray(int p1){
		return newGeoPointArray(p1);
	}
	@Override
	public Object createFromParcel(Parcel p1){
		return fromParcel(p1);
	}
}
