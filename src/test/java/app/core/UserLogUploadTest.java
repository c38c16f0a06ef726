package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.brarofen.base.services.AlarmService;
import com.brarofen.musicx.Host;
import com.brarofen.musicx.app.OksApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** User actions and position logs reach the stand-in's record endpoint. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OksApp.class)
public class UserLogUploadTest {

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

  private Map<String, String> record(String type) throws InterruptedException {
    for (int i = 0; i < 200; i++) {
      for (Map<String, String> record : server.records()) {
        if (type.equals(record.get("type"))) {
          return record;
        }
      }
      ShadowLooper.idleMainLooper();
      Thread.sleep(50);
    }
    throw new AssertionError("no " + type + " record in " + server.records());
  }

  @Test
  public void likingASongPostsAnOperationRecord() throws Exception {
    PlayLogger.buildLikeAction(true, 5L);

    JsonObject data = JsonParser.parseString(record("OPERATION").get("data")).getAsJsonObject();
    assertEquals("LIKE", data.get("name").getAsString());
    assertEquals("5", data.get("songId").getAsString());
  }

  @Test
  public void fortyEightPositionsArePostedAndCleared() throws Exception {
    AppSettings.CheckerPrefs.setUserLocInfo(null);
    for (int i = 0; i < 48; i++) {
      UserLogUploadTask.recordLocation("WGS84", 30 + i / 100.0, 120);
    }
    final CountDownLatch done = new CountDownLatch(1);
    new UserLogUploadTask().scheduleCheck(OksApp.getContext(), new AlarmService.Callback() {
      @Override
      public void onCompleted() {
        done.countDown();
      }
    });
    for (int i = 0; i < 200 && done.getCount() > 0; i++) {
      ShadowLooper.idleMainLooper();
      done.await(50, TimeUnit.MILLISECONDS);
    }

    JsonArray data = JsonParser.parseString(record("POSITION").get("data")).getAsJsonArray();
    assertEquals(48, data.size());
    assertEquals("WGS84", data.get(0).getAsJsonObject().get("coordinateType").getAsString());
    assertTrue(data.get(47).getAsJsonObject().get("latitude").getAsDouble() > 30.4);
    assertNull(AppSettings.CheckerPrefs.getUserLocInfo());
  }
}
