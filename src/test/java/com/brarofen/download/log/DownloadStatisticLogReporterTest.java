package com.brarofen.download.log;

import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;

import com.brarofen.log.V2Uploads;
import com.brarofen.musicx.Host;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.StandInServer;

/** A download's timings and values go out as one download.statistics event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadStatisticLogReporterTest {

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
  public void statisticsAreSentAsOneEvent() throws Exception {
    DownloadStatisticLogReporter stats = new DownloadStatisticLogReporter(V2Uploads.newReporter());
    stats.startEvent(DownloadStatisticLogReporter.EventKeys.TASK_DOWNLOAD);
    stats.recordEvent(DownloadStatisticLogReporter.EventKeys.FINAL_FILE_SIZE, "1024");
    stats.finishEvent(DownloadStatisticLogReporter.EventKeys.TASK_DOWNLOAD);
    stats.reportStatistics(RuntimeEnvironment.getApplication());

    List<JsonObject> events = V2Uploads.events(server, 1);
    assertEquals("download.statistics", events.get(0).get("name").getAsString());
    JsonObject params = events.get(0).getAsJsonObject("params");
    assertEquals("1024", params.get("final_file_size").getAsString());
    Long.parseLong(params.get("task_download").getAsString());
  }

  @Test
  public void nestedFinishWithoutStartReportsThatAnchorsStarts() throws Exception {
    DownloadStatisticLogReporter stats = new DownloadStatisticLogReporter(V2Uploads.newReporter());
    stats.startEvent(DownloadStatisticLogReporter.EventKeys.TASK_DOWNLOAD);
    stats.startNestedEvent(DownloadStatisticLogReporter.EventKeys.BLOCK_DOWNLOAD, "block1");
    stats.finishNestedEvent(DownloadStatisticLogReporter.EventKeys.GET_HEADER, "block1");

    JsonObject params = V2Uploads.events(server, 1).get(0).getAsJsonObject("params");
    assertEquals("GET_HEADER", params.get("this_logKey").getAsString());
    assertEquals("{BLOCK_DOWNLOAD=" , params.get("key_map").getAsString().substring(0, 16));
  }
}
