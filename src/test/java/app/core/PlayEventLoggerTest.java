package app.core;

import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;

import com.brarofen.logv3.model.packages.ConsumptionEvent;
import com.brarofen.logv3.model.packages.ContentPackage;
import com.brarofen.logv3.model.packages.LogReportEvent;
import com.brarofen.musicx.Host;
import com.brarofen.musicx.app.OksApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** Playing a song is logged as a consumption of that song from its provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OksApp.class)
public class PlayEventLoggerTest {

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
  public void onlinePlayIsLogged() throws Exception {
    PlayEventLogger.logPlayEvent("9", "qq", false);

    LogReportEvent found = null;
    for (LogReportEvent event : LogUploads.v3Events(server, 1)) {
      if (event.consumption_event != null) {
        found = event;
      }
    }
    assertEquals(ConsumptionEvent.Type.ONLINE_PLAY, found.consumption_event.type);
    assertEquals("player", found.consumption_event.source);
    assertEquals("9", found.extra_package.content_package.identity);
    assertEquals(ContentPackage.Type.MUSIC_SONG, found.extra_package.content_package.type);
    assertEquals("qq", found.extra_package.resource_package.provider_name);
  }
}
