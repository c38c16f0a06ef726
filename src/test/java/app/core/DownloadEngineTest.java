package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.download.listener.NetworkStatusStub;
import com.brarofen.download.model.segments.DownloadBlockInfo;
import com.brarofen.download.model.segments.DownloadConfigInfo;
import com.brarofen.download.rpc.DownloadConstants;
import com.brarofen.download.rpc.InnerDownloadRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * The download engine (DownloadTaskManager2 and its workers) against a local ranged file server:
 * D2 create, D3 pause/resume/cancel, D5 reload on start, D15 segmented dlink download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadEngineTest {

  private static final byte[] FILE = new byte[1536 * 1024 + 7];
  private static final String FILE_MD5;

  static {
    for (int i = 0; i < FILE.length; i++) {
      FILE[i] = (byte) (i * 31 + i / 7);
    }
    FILE_MD5 = md5(FILE);
  }

  private HttpServer server;
  private String base;
  /** Milliseconds slept after each 16 KB sent; a running download can be paused meanwhile. */
  private volatile int throttleMs;
  private Application app;
  private File dir;
  private DownloadTaskManager2 engine;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    GlobalConfig.setAppContext(app);
    resetSingleton(DownloadDatabase.class);
    resetSingleton(DownloadManager2.class);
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
    server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
    server.start();
    System.setProperty("musicx.api.url", base + "/api/v1/");
    engine = newEngine();
  }

  @After
  public void tearDown() {
    throttleMs = 0;
    server.stop(0);
    System.clearProperty("musicx.api.url");
  }

  // D2: a plain url request downloads to its file and verifies its MD5.
  @Test
  public void submitDownloadsFileAndStoresMd5() throws Exception {
    FilterItem item = engine.submit(request("a.bin", null));
    FilterItem done = awaitStatus(item.id, 200);
    assertArrayEquals(FILE, done.filePath);
    assertEquals(FILE_MD5, done.md5);
    assertFalse(new File(done.getTempFilePath()).exists());
  }

  // D3: a paused download keeps its bytes and digest state and finishes with the right MD5.
  @Test
  public void pauseThenResumeFinishesWithRightMd5() throws Exception {
    throttleMs = 20;
    FilterItem item = engine.submit(request("b.bin", null));
    awaitTempBytes(item, 64 * 1024);
    assertTrue(engine.pauseTask(item.id));
    FilterItem paused = awaitStatus(item.id, 193);
    assertTrue(paused.currentBytes > 0 && paused.currentBytes < FILE.length);
    assertEquals(paused.currentBytes, paused.md5State.count);
    throttleMs = 0;
    assertTrue(engine.isTaskDone(item.id));
    FilterItem done = awaitStatus(item.id, 200);
    assertArrayEquals(FILE, done.filePath);
    assertEquals(FILE_MD5, done.md5);
  }

  // D3: cancelling removes the record and the partial file.
  @Test
  public void cancelDeletesRecordAndTempFile() throws Exception {
    throttleMs = 20;
    FilterItem item = engine.submit(request("c.bin", null));
    File temp = new File(awaitTempBytes(item, 16 * 1024).getTempFilePath());
    assertTrue(engine.deleteTask(item.id));
    assertNull(DownloadRepository.queryDownloadById(app, item.id));
    for (int i = 0; i < 100 && temp.exists(); i++) {
      Thread.sleep(50);
    }
    assertFalse(temp.exists());
  }

  // D5: a download left paused for Wi-Fi resumes when a new engine starts.
  @Test
  public void unfinishedDownloadResumesOnStart() throws Exception {
    throttleMs = 20;
    FilterItem item = engine.submit(request("d.bin", null));
    awaitTempBytes(item, 32 * 1024);
    java.util.List<Integer> running = Arrays.asList(192, 191);
    assertTrue(engine.pauseTasks(
        com.brarofen.download.rpc.InnerDownloadFilter.newBuilder().setStatuses(running).build(),
        DownloadConstants.PauseReason.PAUSE_BY_WIFI));
    awaitStatus(item.id, 196);
    throttleMs = 0;
    newEngine().start2();
    FilterItem done = awaitStatus(item.id, 200);
    assertEquals(FILE_MD5, done.md5);
  }

  // D15: a dlink answer splits the file into blocks fetched side by side; a dead backup url is
  // switched for the next one and the whole file's MD5 is checked.
  @Test
  public void dlinkDownloadRunsBlocksAndVerifies() throws Exception {
    FilterItem item = engine.submit(request("e.bin", new String[] {base + "/dlink"}));
    FilterItem done = awaitStatus(item.id, 200);
    assertArrayEquals(FILE, done.filePath);
    assertEquals(3, done.segmentConfig.getBlocks().size());
    for (DownloadBlockInfo block : done.segmentConfig.getBlocks()) {
      assertTrue(DownloadUtil.isBlockComplete(block));
      assertEquals(1, block.getUsedUrlIndex());
    }
  }

  // D15: when every link of the first dlink service breaks off mid-download, the next dlink
  // service is asked and the download finishes from its links.
  @Test
  public void brokenDlinkMovesToNextDlinkService() throws Exception {
    FilterItem item = engine.submit(request("h.bin", new String[] {base + "/dlinkCut", base + "/dlink"}));
    FilterItem done = awaitStatus(item.id, 200);
    assertArrayEquals(FILE, done.filePath);
    assertEquals(FILE_MD5, done.md5);
  }

  // A second submit of an active download returns its record instead of a new one.
  @Test
  public void duplicateSubmitReturnsExistingRecord() throws Exception {
    throttleMs = 20;
    FilterItem first = engine.submit(request("f.bin", null));
    FilterItem second = engine.submit(request("f.bin", null));
    assertEquals(first.id, second.id);
    assertEquals("f.bin", second.identity);
    engine.deleteTask(first.id);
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
    long a = DownloadRepository.insertDownload(app, request("g1", null));
    long b = DownloadRepository.insertDownload(app, request("g2", null));
    long c = DownloadRepository.insertDownload(app, request("g3", null));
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

  private DownloadTaskManager2 newEngine() {
    return new DownloadTaskManager2(app, null, null, new NetworkStatusStub() {
      @Override
      public NetworkStatus getNetworkStatus() {
        return NetworkStatus.NETWORK_WIFI_CONNECTED;
      }
    }, null, null);
  }

  private InnerDownloadRequest request(String name, String[] dlinks) {
    return new InnerDownloadRequest.Builder(base + "/file", DownloadConstants.ResourceType.MUSIC)
        .setFileName(name).setSavePath(dir.getAbsolutePath())
        .setVerify(InnerDownloadRequest.VerifyType.MD5, FILE_MD5).setBackupUrls(dlinks).build();
  }

  private FilterItem awaitStatus(long id, int status) throws InterruptedException {
    FilterItem item = null;
    for (int i = 0; i < 300; i++) {
      item = DownloadRepository.queryDownloadById(app, id);
      if (item != null && item.getStatus() == status) {
        return item;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("status " + (item == null ? "none" : item.getStatus()) + ", expected " + status);
  }

  private FilterItem awaitTempBytes(FilterItem item, long bytes) throws InterruptedException {
    FilterItem stored = DownloadRepository.queryDownloadById(app, item.id);
    File temp = new File(stored.getTempFilePath());
    for (int i = 0; i < 300 && temp.length() < bytes; i++) {
      Thread.sleep(20);
    }
    assertTrue(temp.length() >= bytes);
    return stored;
  }

  private void serveFile(HttpExchange ex) throws IOException {
    long start = 0;
    long end = FILE.length - 1;
    String range = ex.getRequestHeaders().getFirst("Range");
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

  private static void resetSingleton(Class<?> type) throws Exception {
    Field field = type.getDeclaredField("instance");
    field.setAccessible(true);
    field.set(null, null);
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
