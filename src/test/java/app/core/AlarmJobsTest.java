package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brarofen.base.services.AlarmService;
import com.brarofen.musicx.Host;
import com.brarofen.musicx.ui.OksActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** One alarm round runs the checkers whose interval is over and skips the others. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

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
  public void anAlarmRunExecutesTheDueJobsAndSkipsTheOthers() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Host.network(ConnectivityManager.TYPE_WIFI);
    // 48 pending positions on Wi-Fi: the position log upload is due (never run before).
    for (int i = 0; i < 48; i++) {
      UserLogUploadTask.recordLocation("WGS-84", 52.5 + i / 1000.0, 13.4);
    }
    // The daily ping ran an hour ago: not due.
    long hourAgo = System.currentTimeMillis() - 3600000L;
    AppSettings.CheckerPrefs.setCheckerTime("DailyTaskAlarm", hourAgo);

    AlarmService service = Robolectric.setupService(AlarmService.class);
    service.onStartCommand(null, 0, 1);
    for (int i = 0; i < 500
        && AppSettings.CheckerPrefs.getCheckerTime("UserLogUploadTask") <= hourAgo; i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(20);
    }

    java.util.List<java.util.Map<String, String>> positions = new java.util.ArrayList<>();
    for (java.util.Map<String, String> record : server.records()) {
      if ("POSITION".equals(record.get("type"))) {
        positions.add(record);
      }
    }
    assertEquals(server.records().toString(), 1, positions.size());
    assertTrue(positions.get(0).get("data").contains("52.5"));
    assertEquals(null, AppSettings.CheckerPrefs.getUserLocInfo());
    assertTrue(AppSettings.CheckerPrefs.getCheckerTime("UserLogUploadTask") > hourAgo);
    assertEquals(hourAgo, AppSettings.CheckerPrefs.getCheckerTime("DailyTaskAlarm"));
  }

  // The launched app arms its checkers; a fired round checks in daily, answered true.
  @Test
  public void aFiredRoundChecksInDaily() throws Exception {
    // The last check-in was a day ago.
    AppSettings.CheckerPrefs.setCheckerTime("DailyTaskAlarm", System.currentTimeMillis() - 86400000L);
    Robolectric.buildActivity(OksActivity.class).setup();
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
    Waits.awaitTrue(() -> !server.checkIns().isEmpty());
    assertEquals("musicx", server.checkIns().get(0).get("f"));
  }
}
