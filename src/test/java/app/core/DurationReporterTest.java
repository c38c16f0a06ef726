package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.brarofen.log.V2Uploads;
import com.brarofen.tools.track.DurationTracker;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** L13: a measured start-up duration is reported as a ui performance event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DurationReporterTest {

  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
    V2Uploads.network(ConnectivityManager.TYPE_WIFI);
    V2Uploads.newReporter();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void stoppedDurationIsReported() throws Exception {
    DurationReporter reporter = new DurationReporter(new RpcClientFactory());
    DurationTracker.TrackKey key =
        DurationTracker.TrackKey.create("5", DurationTracker.Action.APPLICATION_INIT);
    reporter.start(key, DurationTracker.Phase.TOTAL);
    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    reporter.stop(key, DurationTracker.Phase.TOTAL);

    JsonObject event = V2Uploads.events(server, 1).get(0);
    assertEquals("ui", event.get("name").getAsString());
    JsonObject params = event.getAsJsonObject("params");
    assertEquals("application_init", params.get("label").getAsString());
    assertEquals("total", params.get("phase").getAsString());
    assertTrue(Long.parseLong(params.get("duration").getAsString()) >= 20);
  }
}
