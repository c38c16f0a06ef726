package app.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.brarofen.musicx.manager.tracker.ActivityRecognizer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A fix of the system's LocationManager reaches the scene request's parameters. */
@RunWith(RobolectricTestRunner.class)
public class SceneLocationTest {

  @Test
  public void aSystemFixReachesTheSceneRequestParameters() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

    final LocationFix[] found = new LocationFix[1];
    new SceneLoader().load(2000, new SceneLoader.ActivityListener() {
      @Override
      public void onError(String errorMsg) {
      }

      @Override
      public void onLocation(LocationFix fix, ActivityRecognizer.DetectedActivity activity) {
        found[0] = fix;
      }
    });
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(52.52);
    fix.setLongitude(13.405);
    fix.setAccuracy(12f);
    fix.setTime(System.currentTimeMillis());
    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    shadowOf(manager).simulateLocation(fix);
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

    assertNotNull(found[0]);
    String url = new ScenePlaylistRequest(false).setLocation(found[0]).build().getURI().toString();
    assertTrue(url, url.contains("latitude=52.52"));
    assertTrue(url, url.contains("longitude=13.405"));
    assertTrue(url, url.contains("coordinates=WGS-84"));
  }
}
