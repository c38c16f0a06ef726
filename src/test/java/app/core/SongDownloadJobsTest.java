package app.core;

import static app.core.Waits.awaitTrue;
import static app.core.Waits.off;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.brarofen.musicx.Host;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.download.DownloadInfo;
import com.brarofen.musicx.manager.download.DownloadRequest;
import com.brarofen.musicx.manager.storage.OksDBManager;
import com.brarofen.musicx.model.Song;
import com.sun.net.httpserver.HttpServer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.brarofen.base.services.AlarmService;
import com.brarofen.download.rpc.DownloadConstants;
import com.brarofen.musicx.R;
import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.manager.navigation.NavigationParams;
import com.brarofen.musicx.service.DownloadService;
import com.brarofen.musicx.ui.OksActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Executors;

import standin.StandInServer;

/**
 * Song downloads and the song store through the app's own start (OksApp) against the stand-in
 * server: liked-song download, automatic pause/resume, download queries, song lists, state sets,
 * song removal, offline pack sync, web-url cache, the service.
 */
@RunWith(RobolectricTestRunner.class)
public class SongDownloadJobsTest {

  private StandInServer server;
  private Context app;

  @Before
  public void setUp() throws Exception {
    server = StandInServer.start(0);
    app = RuntimeEnvironment.getApplication();
    Host.network(ConnectivityManager.TYPE_WIFI);
    Host.freeStorage();
  }

  @After
  public void tearDown() throws Exception {
    server.stop();
    if (slowServer != null) {
      slowServer.stop(0);
    }
    Waits.forgetDownloads();
  }

  // A liked song not on the device is downloaded by the like check (on Wi-Fi),
  // linked to its song row, and then counts as downloaded; the download is listed by name.
  @Test
  public void likedSongIsDownloadedAndLinked() throws Exception {
    final Song song = fetchSong(2);
    off(() -> {
      LocalMediaScanner.like(song.id, song);
      return null;
    });
    awaitTrue(() -> OksApp.getSettingsManager().isLiked(2));
    off(() -> {
      new UpdateChecker().scheduleCheck(app, () -> { });
      return null;
    });
    awaitTrue(() -> OksApp.getSettingsManager().isDownloaded(2));
    String path = off(() -> OksApp.getDBManager().getSongPaths(Arrays.asList(2L)).get(2L));
    assertTrue(new File(path).length() > 0);
    DownloadInfo info = off(() -> OksApp.getDownloadManager().getInfo("2.mp3"));
    assertEquals(DownloadInfo.Status.SUCCESS, info.getStatus());
    assertEquals(path, info.getFilePath());
    // The download's quality (final url, network, length, time) is reported.
    awaitTrue(() -> {
      for (java.util.Map<String, String> log : server.logs()) {
        if (log.get("path").equals("/log/download")) {
          return log.get("body").contains("\"finalUrl\":\"" + server.baseUrl() + "api/v1/mp3/2\"");
        }
      }
      return false;
    });
  }

  // With offline turned on (settings row), the alarm's sync check fetches the
  // pack list, stores and downloads its songs (a liked one stays liked) and drops a packed song no
  // longer listed; turning offline off deletes the music downloads.
  @Test
  public void offlinePackSyncsAndOfflineOffClearsDownloads() throws Exception {
    final Song old = fetchSong(8);
    final Song liked = fetchSong(1);
    off(() -> {
      OksApp.getDBManager().updateSongFlags(old, false, false);
      OksApp.getDBManager().setSongPacked(8, true);
      LocalMediaScanner.like(1, liked);
      return null;
    });
    // Stored (the state sets may still be loading at this point of the start).
    awaitTrue(() -> off(() -> OksApp.getDBManager().getPackSongIds()).contains(8L)
        && OksApp.getSettingsManager().isLiked(1));
    Intent intent = NavigationManager.createIntent(app, NavigationManager.PageName.SETTING,
        NavigationParams.builder().setAddToBackStack(true).build());
    Activity activity = Robolectric.buildActivity(OksActivity.class, intent).setup().get();
    activity.getFragmentManager().executePendingTransactions();
    View offline = activity.getFragmentManager().findFragmentById(android.R.id.content).getView()
        .findViewById(R.id.offline_layout);
    offline.performClick();
    // As stored on a device short of internal space with its SD card in.
    AppSettings.setUserExternalStorageForCache(true);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
    final List<Long> pack = Arrays.asList(1L, 3L, 5L, 7L);
    awaitTrue(() -> {
      for (long id : pack) {
        if (!OksApp.getSettingsManager().isPacked(id) || !OksApp.getSettingsManager().isDownloaded(id)) {
          return false;
        }
      }
      return true;
    });
    assertEquals(new HashSet<Long>(pack), new HashSet<Long>(OksApp.getSettingsManager().getSongIds()));
    assertNull(off(() -> OksApp.getDBManager().getSongById(8)));
    assertEquals(Arrays.asList(1L), off(() -> OksApp.getDBManager().getPlayedSongIds())); // liked=1
    List<Song> listed = off(() -> OksApp.getDBManager().getSongsByTitle("100"));
    assertEquals(4, listed.size());
    assertTrue(OksApp.getSettingsManager().getSize(3) > 0);
    final DownloadFilter music = new DownloadFilter.Builder()
        .resourceTypes(DownloadConstants.ResourceType.MUSIC).build();
    assertEquals(4, (int) off(() -> OksApp.getDownloadManager().count(music)));
    offline.performClick();
    awaitTrue(() -> off(() -> OksApp.getDownloadManager().count(music)) == 0);
  }

  // A running download that may not use mobile data pauses when the network turns mobile and
  // resumes on Wi-Fi; one bound for the SD card waits while the card is away and resumes when it is
  // mounted. Both go through the receivers the download manager registers.
  @Test
  public void downloadsFollowNetworkAndMedia() throws Exception {
    throttled = true;
    final File dir = new File(app.getFilesDir(), "slow");
    off(() -> OksApp.getDownloadManager().createTask(slowRequest("n.bin", dir)));
    awaitTrue(() -> off(() -> OksApp.getDownloadManager().getInfo("n.bin")).getStatus()
        == DownloadInfo.Status.DOWNLOADING);
    Host.network(ConnectivityManager.TYPE_MOBILE);
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    awaitTrue(() -> off(() -> OksApp.getDownloadManager().getInfo("n.bin")).getSubStatus()
        == DownloadInfo.SubStatus.PAUSED_BY_NETWORK);
    throttled = false;
    Host.network(ConnectivityManager.TYPE_WIFI);
    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    awaitTrue(() -> off(() -> OksApp.getDownloadManager().getInfo("n.bin")).getStatus()
        == DownloadInfo.Status.SUCCESS);
    assertEquals(SLOW_SIZE, new File(dir, "n.bin").length());

    File card = new File(Environment.getExternalStorageDirectory(), "musicx");
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
    off(() -> OksApp.getDownloadManager().createTask(slowRequest("m.bin", card)));
    awaitTrue(() -> off(() -> OksApp.getDownloadManager().getInfo("m.bin")).getSubStatus()
        == DownloadInfo.SubStatus.PAUSED_BY_MEDIA);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)));
    awaitTrue(() -> off(() -> OksApp.getDownloadManager().getInfo("m.bin")).getStatus()
        == DownloadInfo.Status.SUCCESS);
    assertEquals(SLOW_SIZE, new File(card, "m.bin").length());
    // Finished downloads, newest first.
    List<DownloadInfo> done = off(() -> OksApp.getDownloadManager().getInfos(new DownloadFilter.Builder()
        .statuses(DownloadInfo.Status.SUCCESS).sortNewestFirst(true).build()));
    assertEquals(2, done.size());
    assertEquals("m.bin", done.get(0).getFileName());
    assertEquals("n.bin", done.get(1).getFileName());
  }

  // A new download starts the download service, which stops itself once no download runs;
  // the next download starts it again.
  @Test
  public void downloadServiceRunsWhileDownloadsRun() throws Exception {
    final File dir = new File(app.getFilesDir(), "svc");
    for (final String name : new String[] {"s1.bin", "s2.bin"}) {
      throttled = true;
      off(() -> OksApp.getDownloadManager().createTask(slowRequest(name, dir)));
      Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
      assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
      ServiceController<DownloadService> controller =
          Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
      final DownloadService service = controller.get();
      ShadowLooper.idleMainLooper();
      assertFalse(shadowOf(service).isStoppedBySelf());
      throttled = false;
      awaitTrue(() -> shadowOf(service).isStoppedBySelf());
      assertEquals(DownloadInfo.Status.SUCCESS, off(() -> OksApp.getDownloadManager().getInfo(name)).getStatus());
      controller.destroy();
    }
  }

  // A song's web url is stored, read back by song, by songs and by url, replaced, and goes
  // with the song.
  @Test
  public void songWebUrlCache() throws Exception {
    final Song song = fetchSong(4);
    off(() -> {
      OksDBManager db = OksApp.getDBManager();
      db.updateSongFlags(song, true, false);
      db.insertRealUrl(4, "http://web.example/4");
      assertEquals("http://web.example/4", db.getSongPath(4L));
      assertEquals(Arrays.asList("http://web.example/4"), db.getSongTitles(Arrays.asList(4L, 5L)));
      assertEquals(Arrays.asList(4L), db.getSongIdsByPaths(Arrays.asList("http://web.example/4")));
      db.updateSongValue(4, "http://web.example/4b");
      assertEquals(Arrays.asList("http://web.example/4b"), db.getAllSongTitles());
      db.removeSongs(Arrays.asList(4L));
      assertTrue(db.getAllSongTitles().isEmpty());
      assertNull(db.getSongById(4));
      return null;
    });
  }

  // ------------------------------------------------------------------ helpers

  private static final int SLOW_SIZE = 512 * 1024;
  private HttpServer slowServer;
  private volatile boolean throttled;

  /** A download of SLOW_SIZE bytes from a local server that sends 8 KB every 50 ms while throttled. */
  private DownloadRequest slowRequest(String name, File dir) throws IOException {
    if (slowServer == null) {
      slowServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      slowServer.createContext("/slow", ex -> {
        String range = ex.getRequestHeaders().getFirst("Range");
        int start = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (range != null) {
          ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (SLOW_SIZE - 1) + "/" + SLOW_SIZE);
        }
        ex.sendResponseHeaders(range == null ? 200 : 206, SLOW_SIZE - start);
        try (OutputStream out = ex.getResponseBody()) {
          for (int p = start; p < SLOW_SIZE; p += 8192) {
            out.write(new byte[Math.min(8192, SLOW_SIZE - p)]);
            out.flush();
            if (throttled) {
              Thread.sleep(50);
            }
          }
        } catch (IOException | InterruptedException ignored) {
          // paused: the client went away
        }
      });
      slowServer.setExecutor(Executors.newCachedThreadPool());
      slowServer.start();
    }
    return DownloadRequest.builder()
        .setUrl("http://127.0.0.1:" + slowServer.getAddress().getPort() + "/slow")
        .setResourceType(DownloadConstants.ResourceType.MUSIC).setFileName(name)
        .setSavePath(dir.getAbsolutePath()).setAllowMobile(false).build();
  }

  private Song fetchSong(long id) throws Exception {
    InputStream in = new URL(server.baseUrl() + "api/v1/music/songs/" + id).openStream();
    try {
      return GsonHolder.getGson().fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), Song.class);
    } finally {
      in.close();
    }
  }



}
