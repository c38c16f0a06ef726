package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/** A launch from the launcher sends the start event with its source and the active event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OksApp.class)
public class UiLoggerTest {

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
  public void launchSendsStartAndActive() throws Exception {
    OksApp.getLogManager().getReporter().getDispatcher()
        .dispatchResult((Activity) null, new Intent(Intent.ACTION_MAIN), null);

    Map<String, JsonObject> byName = new HashMap<String, JsonObject>();
    for (int i = 0; i < 100 && byName.size() < 2; i++) {
      for (JsonObject event : V2Uploads.events(server, 1)) {
        String name = event.get("name").getAsString();
        if (name.startsWith("application.")) {
          byName.put(name, event.getAsJsonObject("params"));
        }
      }
      Thread.sleep(50);
    }
    JsonObject start = byName.get("application.start");
    assertEquals("main", start.get("launch_source").getAsString());
    assertEquals("foreground", start.get("reason").getAsString());
    assertEquals("android", start.get("platform").getAsString());
    assertTrue(byName.get("application.active").has("screen_width"));
  }
}
