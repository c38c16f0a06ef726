package app.core;

import static app.core.Waits.awaitTrue;
import static app.core.Waits.off;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;

import com.brarofen.download.model.segments.DownloadBlockInfo;
import com.brarofen.download.model.segments.DownloadConfigInfo;
import com.brarofen.download.rpc.DownloadConstants;
import com.brarofen.download.rpc.InnerDownloadFilter;
import com.brarofen.download.rpc.InnerDownloadRequest;
import com.brarofen.musicx.Host;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.download.DownloadInfo;
import com.brarofen.musicx.manager.download.DownloadRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.Executors;

import standin.StandInServer;

/**
 * The download engine (DownloadTaskManager2 and its workers) as the started app (OksApp) holds it,
 * through its DownloadManager, against a local ranged file server: create, pause/resume/cancel,
 * reload on start, segmented dlink download.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

  private static final byte[] FILE = new byte[1536 * 1024 + 7];
  private static final String FILE_MD5;

  static {
    for (int i = 0; i < FILE.length; i++) {
      FILE[i] = (byte) (i * 31 + i / 7);
    }
    FILE_MD5 = md5(FILE);
  }

  private StandInServer standIn;
  private HttpServer server;
  private String base;
  /** Milliseconds slept after each 16 KB sent; a running download can be paused meanwhile. */
  private volatile int throttleMs;
  /** Whether the file server ignores Range and answers 200 with the whole file. */
  private volatile boolean ignoreRange;
  private Context app;
  private File dir;
  private DownloadManager downloads;

  @Before
  public void setUp() throws Exception {
    standIn = StandInServer.start(0);
    app = RuntimeEnvironment.getApplication();
    Host.network(ConnectivityManager.TYPE_WIFI);
    Host.freeStorage();
    dir = new File(app.getFilesDir(), "dl");
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    base = "http://127.0.0.1:" + server.getAddress().getPort();
    server.createContext("/file", this::serveFile);
    server.createContext("/dlink", ex -> {
      String json = "{\"uri\":\"" + base + "/file\",\"songLinkEntries\":[{\"url\":\"" + base
          + "/missing\",\"size\":" + FILE.length + "},{\"url\":\"" + base + "/file\",\"size\":"
          + FILE.length + "}]}";
      send(ex, 200, json.getBytes("UTF-8"));
    });
    server.createContext("/missing", ex -> send(ex, 404, new byte[0]));
    server.createContext("/dlinkCut", ex -> send(ex, 200, ("{\"uri\":\"" + base + "/cut\",\"songLinkEntries\":[{\"url\":\""
        + base + "/cut\",\"size\":" + FILE.length + "}]}").getBytes("UTF-8")));
    // Starts sending and breaks off.
    server.createContext("/cut", ex -> {
      ex.sendResponseHeaders(206, 100000);
      ex.getResponseBody().write(FILE, 0, 1000);
      ex.getResponseBody().flush();
      ex.close();
    });
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
    downloads = OksApp.getDownloadManager();
  }

  @After
  public void tearDown() throws Exception {
    throttleMs = 0;
    server.stop(0);
    standIn.stop();
    Waits.forgetDownloads();
  }

  // A download is created only with a network and room for it; it finishes with its MD5
  // checked, and the same request once finished gives back its record.
  @Test
  public void createChecksNetworkSpaceAndDuplicates() throws Exception {
    Host.network(-1);
    assertNull(off(() -> downloads.createTask(request("a.bin", null).build())));
    Host.network(ConnectivityManager.TYPE_WIFI);
    assertNull(off(() -> downloads.createTask(request("a.bin", null).setSize(1L << 40).build())));
    DownloadInfo info = off(() -> downloads.createTask(request("a.bin", null).build()));
    FilterItem done = awaitStatus(info.getId(), 200);
    assertArrayEquals(FILE, done.filePath);
    assertEquals(FILE_MD5, done.md5);
    assertFalse(new File(done.getTempFilePath()).exists());
    assertEquals(info.getId(), off(() -> downloads.createTask(request("a.bin", null).build())).getId());
  }

  // A paused download keeps its bytes and digest state and, started again, finishes with the
  // right MD5; a second create while it runs gives back its record.
  @Test
  public void pauseThenStartFinishesWithRightMd5() throws Exception {
    throttleMs = 20;
    DownloadInfo info = off(() -> downloads.createTask(request("b.bin", null).build()));
    awaitTempBytes(info.getId(), 64 * 1024);
    assertEquals(info.getId(), off(() -> downloads.createTask(request("b.bin", null).build())).getId());
    assertTrue(downloads.engine.pauseTask(info.getId()));
    FilterItem paused = awaitStatus(info.getId(), 193);
    assertTrue(paused.currentBytes > 0 && paused.currentBytes < FILE.length);
    assertEquals(paused.currentBytes, paused.md5State.count);
    throttleMs = 0;
    assertTrue(off(() -> downloads.start(downloads.getInfo("b.bin"))));
    FilterItem done = awaitStatus(info.getId(), 200);
    assertArrayEquals(FILE, done.filePath);
    assertEquals(FILE_MD5, done.md5);
  }

  // Removing a running download deletes its record and its partial file.
  @Test
  public void removeDeletesRecordAndTempFile() throws Exception {
    throttleMs = 20;
    DownloadInfo info = off(() -> downloads.createTask(request("c.bin", null).build()));
    final File temp = new File(awaitTempBytes(info.getId(), 16 * 1024).getTempFilePath());
    assertTrue(off(() -> downloads.remove(downloads.getInfo("c.bin"))));
    assertNull(DownloadRepository.queryDownloadById(app, info.getId()));
    awaitTrue(() -> !temp.exists());
  }

  // A download left paused for Wi-Fi resumes when the app's start step reloads unfinished
  // downloads.
  @Test
  public void unfinishedDownloadResumesOnStart() throws Exception {
    // The app's own start has run its reload before this download exists.
    awaitTrue(() -> AppSettings.LaunchPrefs.getLastLaunchDate() != 0);
    throttleMs = 20;
    DownloadInfo info = off(() -> downloads.createTask(request("d.bin", null).build()));
    awaitTempBytes(info.getId(), 32 * 1024);
    assertTrue(downloads.engine.pauseTasks(InnerDownloadFilter.newBuilder()
        .setStatuses(Arrays.asList(192, 191)).build(), DownloadConstants.PauseReason.PAUSE_BY_WIFI));
    awaitStatus(info.getId(), 196);
    throttleMs = 0;
    off(() -> {
      new InitTasks.MiddleTask().run();
      return null;
    });
    assertEquals(FILE_MD5, awaitStatus(info.getId(), 200).md5);
  }

  // A dlink answer splits the file into blocks fetched side by side; a dead backup url is
  // switched for the next one and the whole file's MD5 is checked.
  @Test
  public void dlinkDownloadRunsBlocksAndVerifies() throws Exception {
    DownloadInfo info = off(() -> downloads.createTask(request("e.bin", base + "/dlink").build()));
    FilterItem done = awaitStatus(info.getId(), 200);
    assertArrayEquals(FILE, done.filePath);
    assertEquals(3, done.segmentConfig.getBlocks().size());
    for (DownloadBlockInfo block : done.segmentConfig.getBlocks()) {
      assertTrue(DownloadUtil.isBlockComplete(block));
      assertEquals(1, block.getUsedUrlIndex());
    }
  }

  // A server that ignores Range sends each block the whole file; every block takes only
  // its own bytes and the download finishes.
  @Test
  public void dlinkBlocksFromServerIgnoringRange() throws Exception {
    ignoreRange = true;
    DownloadInfo info = off(() -> downloads.createTask(request("w.bin", base + "/dlink").build()));
    assertArrayEquals(FILE, awaitStatus(info.getId(), 200).filePath);
  }

  // When every link of the first dlink service breaks off mid-download, the next dlink
  // service is asked and the download finishes from its links.
  @Test
  public void brokenDlinkMovesToNextDlinkService() throws Exception {
    DownloadInfo info = off(() -> downloads.createTask(
        request("h.bin", base + "/dlinkCut", base + "/dlink").build()));
    FilterItem done = awaitStatus(info.getId(), 200);
    assertArrayEquals(FILE, done.filePath);
    assertEquals(FILE_MD5, done.md5);
  }

  // Blocks cover the file without gaps; an unknown size gives one block open at its end.
  @Test
  public void blockSplitCoversFile() {
    com.brarofen.download.model.DlinkInfo info = new com.brarofen.download.model.DlinkInfo();
    info.songLinkEntries = Arrays.asList(new com.brarofen.download.model.DownloadUrlInfo("u", 2000001));
    java.util.List<DownloadBlockInfo> blocks = DownloadConfigInfo.fromDlinkInfo(info).getBlocks();
    assertEquals(3, blocks.size());
    long next = 0;
    for (DownloadBlockInfo b : blocks) {
      assertEquals(next, b.getStartPos());
      next = b.getEndPos() + 1;
    }
    assertEquals(2000001, next);
    info.songLinkEntries = Arrays.asList(new com.brarofen.download.model.DownloadUrlInfo("u", 0));
    DownloadConfigInfo open = DownloadConfigInfo.fromJson(DownloadConfigInfo.fromDlinkInfo(info).toJson());
    assertEquals(1, open.getBlocks().size());
    assertEquals(-1, open.getBlocks().get(0).getEndPos());
  }

  // A stored MD5 state (also with obfuscated keys) resumes hashing where it stopped.
  @Test
  public void md5ResumesFromStoredState() throws Exception {
    com.twmacinta.util.MD5State state = new com.twmacinta.util.MD5State();
    new com.twmacinta.util.MD5(app, state).Update(FILE, 0, 1000);
    org.json.JSONObject stored = new org.json.JSONObject(new com.google.gson.Gson().toJson(state));
    org.json.JSONObject obfuscated = new org.json.JSONObject();
    obfuscated.put("a", stored.get("state"));
    obfuscated.put("b", stored.get("count"));
    obfuscated.put("c", stored.get("buffer"));
    com.twmacinta.util.MD5State restored = new com.google.gson.Gson().fromJson(
        DownloadRepository.convertMd5StateJson(obfuscated).toString(), com.twmacinta.util.MD5State.class);
    com.twmacinta.util.MD5 md5 = new com.twmacinta.util.MD5(app, restored);
    md5.Update(FILE, 1000, FILE.length - 1000);
    assertEquals(FILE_MD5, Md5Util.asHex(md5));
  }

  // Status filters select rows, newest first when asked; a size filter takes one status only.
  @Test
  public void filtersSelectByStatusNewestFirst() {
    long a = DownloadRepository.insertDownload(app, innerRequest("g1"));
    long b = DownloadRepository.insertDownload(app, innerRequest("g2"));
    long c = DownloadRepository.insertDownload(app, innerRequest("g3"));
    ContentValues values = new ContentValues();
    values.put("status", 193);
    DownloadRepository.updateDownload(app, a, values);
    DownloadRepository.updateDownload(app, c, values);
    java.util.List<FilterItem> paused = DownloadRepository.queryDownloads(app,
        com.brarofen.download.rpc.InnerDownloadFilter.newBuilder().setStatuses(Arrays.asList(193))
            .setSortNewestFirst(true).build(), 0, 0, null, true);
    assertEquals(2, paused.size());
    assertEquals(c, paused.get(0).id);
    assertEquals(a, paused.get(1).id);
    assertNotNull(DownloadRepository.queryDownloadById(app, b));
    try {
      com.brarofen.download.rpc.InnerDownloadFilter.newBuilder().setStatuses(Arrays.asList(193, 196))
          .setSizeFilter(com.brarofen.download.rpc.InnerDownloadFilter.Operator.MORE, 1).build();
      throw new AssertionError("size filter with two statuses accepted");
    } catch (IllegalArgumentException expected) {
    }
  }

  // ------------------------------------------------------------------ helpers

  private DownloadRequest.Builder request(String name, String... dlinks) {
    return DownloadRequest.builder().setUrl(base + "/file")
        .setResourceType(DownloadConstants.ResourceType.MUSIC).setFileName(name)
        .setSavePath(dir.getAbsolutePath()).setAllowMobile(true)
        .setVerify(DownloadRequest.VerifyType.MD5, FILE_MD5).setBackupUrls(dlinks);
  }

  private InnerDownloadRequest innerRequest(String name) {
    return new InnerDownloadRequest.Builder(base + "/file", DownloadConstants.ResourceType.MUSIC)
        .setFileName(name).build();
  }

  private FilterItem awaitStatus(final long id, final int status) throws Exception {
    awaitTrue(() -> {
      FilterItem item = DownloadRepository.queryDownloadById(app, id);
      return item != null && item.getStatus() == status;
    });
    return DownloadRepository.queryDownloadById(app, id);
  }

  private FilterItem awaitTempBytes(long id, final long bytes) throws Exception {
    FilterItem stored = DownloadRepository.queryDownloadById(app, id);
    final File temp = new File(stored.getTempFilePath());
    awaitTrue(() -> temp.length() >= bytes);
    return stored;
  }




  private void serveFile(HttpExchange ex) throws IOException {
    long start = 0;
    long end = FILE.length - 1;
    String range = ignoreRange ? null : ex.getRequestHeaders().getFirst("Range");
    if (range != null && range.startsWith("bytes=")) {
      String[] parts = range.substring(6).split("-", -1);
      start = Long.parseLong(parts[0]);
      if (!parts[1].isEmpty()) {
        end = Long.parseLong(parts[1]);
      }
      ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + FILE.length);
    }
    ex.sendResponseHeaders(range != null ? 206 : 200, end - start + 1);
    OutputStream out = ex.getResponseBody();
    try {
      for (long p = start; p <= end; p += 16384) {
        out.write(FILE, (int) p, (int) Math.min(16384, end + 1 - p));
        out.flush();
        if (throttleMs > 0) {
          Thread.sleep(throttleMs);
        }
      }
    } catch (InterruptedException | IOException ignored) {
      // the client went away (pause or cancel)
    } finally {
      ex.close();
    }
  }

  private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
    ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    if (body.length > 0) {
      ex.getResponseBody().write(body);
    }
    ex.close();
  }

  private static void assertArrayEquals(byte[] expected, String path) throws IOException {
    File file = new File(path);
    byte[] actual = new byte[(int) file.length()];
    FileInputStream in = new FileInputStream(file);
    try {
      int off = 0;
      while (off < actual.length) {
        off += in.read(actual, off, actual.length - off);
      }
    } finally {
      in.close();
    }
    assertTrue("file differs", Arrays.equals(expected, actual));
  }

  private static String md5(byte[] data) {
    try {
      StringBuilder sb = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
        sb.append(String.format("%02x", b));
      }
      return sb.toString();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
