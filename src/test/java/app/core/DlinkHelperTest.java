package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brarofen.download.model.DlinkInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * H9: a dlink resolved to its song links, and the download stats sent back as feedback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DlinkHelperTest implements HttpHandler {
  private HttpServer server;
  private String base;
  private final BlockingQueue<String> feedback = new LinkedBlockingQueue<String>();

  @Before
  public void setUp() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this);
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    System.setProperty("musicx.api.url", base + "api/v1/");
  }

  @After
  public void tearDown() {
    server.stop(0);
    System.clearProperty("musicx.api.url");
  }

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    byte[] body = new byte[0];
    if (exchange.getRequestURI().getPath().equals("/dlink/42")) {
      body = ("{\"uri\":\"song:42\",\"songLinkEntries\":[{\"url\":\"" + base
          + "song42.mp3\",\"size\":1000}]}").getBytes("UTF-8");
    } else {
      feedback.offer(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
    }
    exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }

  @Test
  public void dlinkIsResolvedAndItsStatsReported() throws Exception {
    DlinkInfo info = DlinkHelper.parseDlinkInfo(base + "dlink/42");
    assertEquals("song:42", info.uri);
    assertEquals(base + "song42.mp3", info.songLinkEntries.get(0).getUrl());

    Application app = RuntimeEnvironment.getApplication();
    DlinkHelper.reportDownloadStats(app, info.uri, info.songLinkEntries.get(0).getUrl(), true, 512L);
    String request = feedback.poll(10, TimeUnit.SECONDS);
    assertTrue(request, request.startsWith("/api/v1/feedback/dlink?uri=song:42&url=" + base));
    assertTrue(request, request.contains("&available=true&speed=512&source=download&u="));
  }
}
