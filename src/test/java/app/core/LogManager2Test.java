package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.brarofen.logv3.model.packages.LaunchSourcePackage;
import com.brarofen.logv3.model.packages.LogReportEvent;
import com.brarofen.musicx.Host;
import com.brarofen.musicx.app.OksApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import standin.StandInServer;

/** Launch source rules: where a launch comes from, read from its intent (v3 through the app, v1 resolver). */
@RunWith(RobolectricTestRunner.class)
@Config(application = OksApp.class)
public class LogManager2Test {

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

  private static String v1(Intent intent) {
    return new LaunchSourceResolver().buildLaunchSource(null, intent).launch_source;
  }

  @Test
  public void queryParameterThenMainActionThenUnknown() throws Exception {
    Intent fromNotification = new Intent(Intent.ACTION_VIEW,
        Uri.parse("musicx://play?launchSource=NOTIFICATION_WALKMAN"));
    Intent main = new Intent(Intent.ACTION_MAIN);
    Intent badName = new Intent(Intent.ACTION_VIEW, Uri.parse("musicx://play?launchSource=nope"));
    for (Intent intent : new Intent[] {fromNotification, main, badName}) {
      OksApp.getLogManager().getLaunchLogger().dispatchStart((Activity) null, intent);
    }

    List<LaunchSourcePackage.Source> sources = new ArrayList<LaunchSourcePackage.Source>();
    List<LogReportEvent> events = LogUploads.v3Events(server, 3);
    Collections.sort(events, new Comparator<LogReportEvent>() {
      @Override
      public int compare(LogReportEvent a, LogReportEvent b) {
        return a.local_increment_id.compareTo(b.local_increment_id);
      }
    });
    for (LogReportEvent event : events) {
      if (event.launch_source_package != null) {
        sources.add(event.launch_source_package.source);
      }
    }
    List<LaunchSourcePackage.Source> last = sources.subList(sources.size() - 3, sources.size());
    assertEquals(LaunchSourcePackage.Source.NOTIFICATION_WALKMAN, last.get(0));
    assertEquals(LaunchSourcePackage.Source.WELCOME, last.get(1));
    assertEquals(LaunchSourcePackage.Source.UNKNOWN, last.get(2));

    assertEquals("NOTIFICATION_WALKMAN", v1(fromNotification));
    assertEquals("main", v1(main));
    assertEquals("nope", v1(badName));
    assertEquals("unknown", v1(null));
  }
}
