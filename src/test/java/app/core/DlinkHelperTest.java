package app.core;

import static app.core.Waits.awaitTrue;
import static app.core.Waits.off;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brarofen.download.rpc.DownloadConstants;
import com.brarofen.musicx.Host;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.download.DownloadInfo;
import com.brarofen.musicx.manager.download.DownloadRequest;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * A download with a dlink service, created through the started app (OksApp), resolves the dlink
 * to its song links and sends the download stats of each block back as feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class DlinkHelperTest {
  private StandInServer server;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
  }

  @After
  public void tearDown() throws Exception {
    server.stop();
    Waits.forgetDownloads();
  }

  @Test
  public void dlinkIsResolvedAndItsStatsReported() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    Host.network(ConnectivityManager.TYPE_WIFI);
    Host.freeStorage();
    final String dlink = server.baseUrl() + "dlink/4";
    final DownloadRequest request = DownloadRequest.builder().setUrl(server.baseUrl() + "api/v1/mp3/4")
        .setResourceType(DownloadConstants.ResourceType.MUSIC).setFileName("4.mp3")
        .setSavePath(new File(app.getFilesDir(), "dl").getAbsolutePath()).setBackupUrls(dlink).build();
    off(() -> OksApp.getDownloadManager().createTask(request));
    awaitTrue(() -> off(() -> OksApp.getDownloadManager().getInfo("4.mp3")).getStatus()
        == DownloadInfo.Status.SUCCESS);
    awaitTrue(() -> !server.dlinkFeedback().isEmpty());
    Map<String, String> feedback = server.dlinkFeedback().get(0);
    assertEquals(dlink, feedback.get("uri"));
    // The link the dlink answer gave.
    assertEquals(server.baseUrl() + "api/v1/mp3/4", feedback.get("url"));
    assertEquals("true", feedback.get("available"));
    assertEquals("download", feedback.get("source"));
    Long.parseLong(feedback.get("speed"));
    assertFalse(feedback.get("u").isEmpty());
  }


}
