package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.brarofen.base.config.GlobalConfig;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/** An uncaught exception writes the crash file, counts and is sent as the crash event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OksApp.class)
public class CrashReporter2Test {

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
  public void crashIsWrittenCountedAndSent() throws Exception {
    int before = AppSettings.FeatureSwitch.getCrashCount();

    // the handler the app installs at start
    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
        new IllegalStateException("boom"));

    assertEquals(before + 1, AppSettings.FeatureSwitch.getCrashCount());
    String file = new String(Files.readAllBytes(new File(GlobalConfig.getAppRootDir()
        + "diagnosis" + File.separator + "last_crash_log.txt").toPath()), StandardCharsets.UTF_8);
    assertTrue(file.contains("IllegalStateException: boom"));
    JsonObject crash = null;
    for (JsonObject event : V2Uploads.events(server, 1)) {
      if ("application.crash".equals(event.get("name").getAsString())) {
        crash = event.getAsJsonObject("params");
      }
    }
    assertTrue(crash.get("detail").getAsString().startsWith("java.lang.IllegalStateException: boom#"));
    assertEquals("1", crash.get("count").getAsString());
  }
}
