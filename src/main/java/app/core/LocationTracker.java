/*
 * Wraps a LocationManager to request and stop GPS updates. Updates go to a LocationUpdateListener
 * built with this tracker. The tracker also keeps the session and callback it was given.
 */
package app.core;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class LocationTracker {

	private Context context = null;

	public LocationManager locationManager = null;

	LocationListener locationListener = new LocationUpdateListener(this);

	LocationDelegate session;
	LocationDelegate.LocationCallback callback;

	LocationTracker(Context appContext, LocationManager locationManager,
			LocationDelegate.LocationCallback callback, LocationDelegate session) {
		this.context = appContext;
		this.locationManager = locationManager;
		this.session = session;
		this.callback = callback;
	}

	void requestUpdates(long minTime, float distance) {
		try {
			// Updates are bound to the application's main looper, so the listener runs on the main
			// thread whichever thread calls this; any failure, such as a SecurityException when
			// permission is missing, is only printed.
			Looper looper = context.getMainLooper();
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}

			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, distance, locationListener,
					looper);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	void pause() {
	}

	void stopUpdates() {
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}
}
