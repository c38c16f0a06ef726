package com.brarofen.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.brarofen.musicx.Host;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import standin.StandInServer;

/** Named events get the common params and reach the log endpoint per the send policy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogReporterTest {

  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void eventIsUploadedWithCommonParamsOnWifi() throws Exception {
    Host.network(ConnectivityManager.TYPE_WIFI);
    V2Uploads.newReporter().onEvent("music", "play", "like",
        Collections.singletonMap("song_id", "7"));

    List<JsonObject> events = V2Uploads.events(server, 1);
    assertEquals(1, events.size());
    JsonObject event = events.get(0);
    assertEquals("music", event.get("name").getAsString());
    JsonObject params = event.getAsJsonObject("params");
    assertEquals("like", params.get("label").getAsString());
    assertEquals("7", params.get("song_id").getAsString());
    assertEquals("m", params.get("created_model").getAsString());
    assertEquals("2", params.get("created_net_type").getAsString());
  }

  @Test
  public void onMobileOnlyRealTimeEventsGoAtOnceAndTakeTheQueueAlong() throws Exception {
    Host.network(ConnectivityManager.TYPE_MOBILE);
    LogReporter reporter = V2Uploads.newReporter();
    reporter.onEvent("queued", null);
    Thread.sleep(300);
    assertTrue(V2Uploads.events(server, 0).isEmpty());

    reporter.onEventSync("application.crash", null, LogEventModel.Priority.REAL_TIME);

    List<JsonObject> events = V2Uploads.events(server, 2);
    assertEquals(2, events.size());
    assertEquals("queued", events.get(0).get("name").getAsString());
    assertEquals(100, events.get(1).get("priority").getAsInt());
  }
}
