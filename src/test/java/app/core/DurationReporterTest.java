package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.brarofen.log.V2Uploads;
import com.brarofen.musicx.Host;
import com.brarofen.musicx.app.OksApp;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** A sampled start of the app measures its init and reports it as a ui performance event. */
@RunWith(RobolectricTestRunner.class)
public class DurationReporterTest {

  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
    Host.network(ConnectivityManager.TYPE_WIFI);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void sampledStartReportsItsInitDuration() throws Exception {
    // One start in ten is sampled, by its start time: the app starts again until one is.
    for (int i = 0; i < 300; i++) {
      Thread.sleep(1);
      RuntimeEnvironment.getApplication().onCreate();
      if (OksApp.getSampler().isSampled()) {
        break;
      }
    }

    JsonObject params = null;
    for (int tries = 0; tries < 100 && params == null; tries++) {
      for (JsonObject event : V2Uploads.events(server, 1)) {
        if ("ui".equals(event.get("name").getAsString())) {
          params = event.getAsJsonObject("params");
        }
      }
      Thread.sleep(50);
    }
    assertEquals("application_init", params.get("label").getAsString());
    assertEquals("total", params.get("phase").getAsString());
    assertTrue(Long.parseLong(params.get("duration").getAsString()) >= 0);
  }
}
