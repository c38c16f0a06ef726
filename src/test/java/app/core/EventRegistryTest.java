package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.brarofen.download.rpc.DownloadConstants;
import com.brarofen.log.V2Uploads;
import com.brarofen.musicx.Host;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.download.DownloadInfo;
import com.brarofen.musicx.manager.download.DownloadRequest;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import standin.StandInServer;

/**
 * A download of the app's download manager sends its events with the download's id and the
 * block's headers plus what the registered providers add; its statistics as well.
 */
@RunWith(RobolectricTestRunner.class)
public class EventRegistryTest {

  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
    Host.network(ConnectivityManager.TYPE_WIFI);
    Host.freeStorage();
  }

  @After
  public void tearDown() throws Exception {
    server.stop();
    Waits.forgetDownloads();
  }

  private long download(String url, String name) throws Exception {
    final DownloadRequest request = DownloadRequest.builder().setUrl(url)
        .setResourceType(DownloadConstants.ResourceType.MUSIC).setFileName(name)
        .setSavePath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "l11")
            .getAbsolutePath()).setAllowMobile(false).build();
    Future<DownloadInfo> info = Executors.newSingleThreadExecutor()
        .submit(() -> OksApp.getDownloadManager().createTask(request));
    while (!info.isDone()) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(10);
    }
    return info.get().getId();
  }

  /** The params of the first v2 event of that name and param value, waiting up to 10 s. */
  private JsonObject event(String name, String key, String value) throws Exception {
    for (int tries = 0; tries < 200; tries++) {
      for (JsonObject event : V2Uploads.events(server, 1)) {
        JsonObject params = event.getAsJsonObject("params");
        if (name.equals(event.get("name").getAsString())
            && params.has(key) && value.equals(params.get(key).getAsString())) {
          return params;
        }
      }
      ShadowLooper.idleMainLooper();
      Thread.sleep(50);
    }
    throw new AssertionError("no " + name + " for " + value);
  }

  @Test
  public void downloadEventsCarryTheirSessionAndProviderParams() throws Exception {
    String missing = server.baseUrl() + "none/1.mp3";
    long failed = download(missing, "none.mp3");
    long done = download(server.baseUrl() + "api/v1/mp3/2", "2.mp3");

    JsonObject exception = event("download.exception", "id", String.valueOf(failed));
    assertEquals("HTTP_ERROR", exception.get("block_status").getAsString());
    assertEquals("404", exception.get("response_code").getAsString());
    assertEquals(missing, exception.get("uri").getAsString());
    JsonObject speed = event("download.speed", "id", String.valueOf(done));
    assertEquals("SUCCESS", speed.get("block_status").getAsString());
    assertTrue(speed.has("task_num"));
    assertFalse(speed.has("uri"));
  }

  // Each finished download reports the speed of its own run, in both of its events.
  @Test
  public void finishedDownloadsReportTheirOwnSpeed() throws Exception {
    download(server.baseUrl() + "api/v1/mp3/2", "2.mp3");
    download(server.baseUrl() + "apk/musicx-9.apk", "9.apk");
    for (String name : new String[] {"2.mp3", "9.apk"}) {
      JsonObject stats = event("download.statistics", "title", name);
      JsonObject done = event("app.download", "download_title", name);
      long bytes = Long.parseLong(stats.get("task_current_bytes").getAsString());
      long speed = Long.parseLong(stats.get("current_speed").getAsString());
      long millis = Long.parseLong(done.get("download_cost_time").getAsString());
      assertTrue(name + ": " + speed, speed >= bytes * 1000 / millis && speed <= bytes * 1000);
      assertEquals(String.valueOf(speed), done.get("download_speed").getAsString());
    }
  }
}
