package com.brarofen.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.LocationFix;

/** The locator on the system's fixes: the best fix of a run is its final one, and only its own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocatorTest {

  @Test
  public void aRunEndsWithItsMostAccurateSystemFixAndALaterRunWithoutFixEndsWithNone() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    final List<LocationFix> finals = new ArrayList<LocationFix>();
    Locator locator = new Locator();
    locator.init(app);
    locator.setCallback(new Locator.LocationCallback() {
      @Override
      public void onLocationUpdate(LocationFix fix) {
      }

      @Override
      public void onFinalLocation(LocationFix fix) {
        finals.add(fix);
      }
    });

    locator.start(2000);
    shadowOf(manager).simulateLocation(fix(52.52, 13.405, 30f));
    ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
    shadowOf(manager).simulateLocation(fix(52.53, 13.41, 8f));
    ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
    assertEquals(1, finals.size());
    assertEquals(52.53, finals.get(0).latitude, 1e-9);
    assertEquals(LocationProvider.ProviderType.GPS, finals.get(0).providerType);
    assertEquals("WGS-84", finals.get(0).coordinateType.getType());

    locator.start(1000);
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertEquals(2, finals.size());
    assertNull(finals.get(1));
  }

  private static Location fix(double latitude, double longitude, float accuracy) {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(latitude);
    location.setLongitude(longitude);
    location.setAccuracy(accuracy);
    location.setTime(System.currentTimeMillis());
    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    return location;
  }
}
