package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.brarofen.logv3.model.packages.ClientPackage;
import com.brarofen.logv3.model.packages.LaunchSourcePackage;
import com.brarofen.logv3.model.packages.LogReportEvent;
import com.brarofen.musicx.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.StandInServer;

/** Launch source (v3): a fresh start reports the launch source the config reads from the intent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LaunchSourceV3Test {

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
  public void freshStartReportsSourceRestoredStartDoesNot() throws Exception {
    LogManager.initialize(RuntimeEnvironment.getApplication(), new BaseLogConfig() {
      @Override
      protected String getUdid() {
        return "u1";
      }

      @Override
      protected ClientPackage.Product getProduct() {
        return ClientPackage.Product.MUSIC_X;
      }

      @Override
      protected String getVersionName() {
        return "1.0";
      }

      @Override
      protected String getChannel() {
        return "test";
      }

      @Override
      protected String getUserId() {
        return null;
      }

      @Override
      public String getAppKey() {
        return "musicx";
      }

      @Override
      public LaunchSourcePackage getLaunchSource(Intent intent) {
        return new LaunchSourcePackage.Builder().source(LaunchSourcePackage.Source.valueOf(
            intent.getData().getQueryParameter("launchSource"))).keyword("musicx").build();
      }
    });
    Intent intent = new Intent(Intent.ACTION_VIEW,
        Uri.parse("musicx://play?launchSource=NOTIFICATION_WALKMAN"));
    LogManager.getInstance().getLaunchLogger().dispatchResult((Activity) null, intent,
        new android.os.Bundle());
    LogManager.getInstance().getLaunchLogger().dispatchResult((Activity) null, intent, null);

    List<LogReportEvent> events = LogUploads.v3Events(server, 1);
    assertEquals(1, events.size());
    assertEquals(LaunchSourcePackage.Source.NOTIFICATION_WALKMAN,
        events.get(0).launch_source_package.source);
    assertEquals(ClientPackage.Product.MUSIC_X,
        events.get(0).common_package.client_package.product);
  }
}
