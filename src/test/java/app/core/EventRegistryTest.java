package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.ConnectivityManager;

import com.brarofen.download.logging.LogEvent;
import com.brarofen.log.V2Uploads;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** L11: a download event gets the session id and headers plus what its registered providers add. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventRegistryTest {

  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
    V2Uploads.network(ConnectivityManager.TYPE_WIFI);
    EventRegistry.setReporter(V2Uploads.newReporter());
  }

  @After
  public void tearDown() {
    EventRegistry.setReporter(null);
    server.stop();
  }

  static class Extras extends LoggedEventBase {
    Extras() {
      super(LogEvent.EXCEPTION);
    }

    @Override
    public Map<String, String> buildParams(LogEvent event, LogSession session) {
      Map<String, String> params = new HashMap<String, String>();
      params.put("net", "wifi");
      params.put("source", "provider");
      return params;
    }
  }

  @Test
  public void eventCarriesSessionAndProviderParams() throws Exception {
    Extras extras = new Extras();
    extras.register();
    LogSession session = new LogSession() {
      @Override
      public long getTimestamp() {
        return 42L;
      }

      @Override
      public Map<String, String> getHeaders() {
        return Collections.singletonMap("source", "header");
      }
    };

    EventRegistry.getInstance().logEvent(RuntimeEnvironment.getApplication(), LogEvent.EXCEPTION,
        session);
    EventRegistry.getInstance().logEvent(RuntimeEnvironment.getApplication(), LogEvent.SPEED,
        session);

    List<JsonObject> events = V2Uploads.events(server, 2);
    JsonObject exception = events.get(0).getAsJsonObject("params");
    assertEquals("download.exception", events.get(0).get("name").getAsString());
    assertEquals("42", exception.get("id").getAsString());
    assertEquals("wifi", exception.get("net").getAsString());
    assertEquals("provider", exception.get("source").getAsString());
    JsonObject speed = events.get(1).getAsJsonObject("params");
    assertEquals("download.speed", events.get(1).get("name").getAsString());
    assertEquals("header", speed.get("source").getAsString());
    assertFalse(speed.has("net"));
  }
}
