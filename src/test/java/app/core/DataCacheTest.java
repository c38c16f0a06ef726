package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.brarofen.rpc.http.callback.Callback;
import com.brarofen.rpc.http.client.PhoenixHttpClient;
import com.brarofen.rpc.http.delegate.CacheableGZipHttpDelegate;
import com.brarofen.rpc.http.delegate.GZipHttpDelegate;
import com.brarofen.rpc.http.exception.ContentParseException;
import com.brarofen.rpc.http.exception.HttpException;
import com.brarofen.rpc.http.exception.HttpExceptionUtils;
import com.brarofen.rpc.http.request.AbstractHttpRequestBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The request layer against a local HTTP server: send, gzip, parse, errors, cache, async. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataCacheTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  static class Item {
    long id;
    String name;
  }

  /** What the server answers per path: status and body; "gzip:" bodies are sent gzipped. */
  private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
  private final Map<String, String> seen = new ConcurrentHashMap<String, String>();
  private final java.util.concurrent.atomic.AtomicInteger hits = new java.util.concurrent.atomic.AtomicInteger();
  private HttpServer server;
  private String base;
  private DataCache dataCache;

  @Before
  public void setUp() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", new HttpHandler() {
      @Override
      public void handle(HttpExchange exchange) throws java.io.IOException {
        hits.incrementAndGet();
        seen.put("method", exchange.getRequestMethod());
        seen.put("query", String.valueOf(exchange.getRequestURI().getRawQuery()));
        seen.put("body", new String(readAll(exchange.getRequestBody()), "UTF-8"));
        seen.put("accept", String.valueOf(exchange.getRequestHeaders().getFirst("Accept-Encoding")));
        String answer = answers.get(exchange.getRequestURI().getPath());
        int status = Integer.parseInt(answer.substring(0, 3));
        String body = answer.substring(4);
        byte[] bytes = body.getBytes("UTF-8");
        if (body.startsWith("gzip:")) {
          ByteArrayOutputStream zipped = new ByteArrayOutputStream();
          GZIPOutputStream gzip = new GZIPOutputStream(zipped);
          gzip.write(body.substring(5).getBytes("UTF-8"));
          gzip.close();
          bytes = zipped.toByteArray();
          exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
      }
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
    dataCache = new DataCache(tmp.getRoot().getAbsolutePath() + "/DataCache");
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  private static byte[] readAll(InputStream in) throws java.io.IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    for (int n; (n = in.read(buffer)) != -1; ) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }

  /** A request to a path of the test server; "songIds" goes in the body as genEntity adds it. */
  static class TestRequest extends AbstractHttpRequestBuilder {
    TestRequest(String url) {
      super(url);
    }

    @Override
    protected void setParams(Params params) {
      params.put("city", "new york");
      params.put("u", "device", false);
    }

    @Override
    protected HttpEntity genEntity(Params params) {
      params.put("songIds", "[1, 2]");
      return super.genEntity(params);
    }
  }

  static class ItemsDelegate extends CacheableGZipHttpDelegate<TestRequest, List<Item>> {
    ItemsDelegate(String url) {
      super(new TestRequest(url), new ListJsonProcessor<Item>(GsonHolder.getGson()) {});
    }

    @Override
    public TypeToken<List<Item>> getTypeToken() {
      return new TypeToken<List<Item>>() {};
    }
  }

  @Test
  public void postSendsParamsInUrlAndBodyAndParsesGzippedJson() throws Exception {
    answers.put("/items", "200 gzip:[{\"id\":1,\"name\":\"a\"},{\"id\":2,\"name\":\"b\"}]");
    ItemsDelegate delegate = new ItemsDelegate(base + "/items");
    delegate.getRequestBuilder().setMethod(AbstractHttpRequestBuilder.Method.POST);
    delegate.getRequestBuilder().setParamsInUrl(true);

    List<Item> items = dataCache.execute(delegate);

    assertEquals(2, items.size());
    assertEquals(2L, items.get(1).id);
    assertEquals("b", items.get(1).name);
    assertEquals("POST", seen.get("method"));
    assertEquals("city=new+york&u=device", seen.get("query"));
    assertEquals("songIds=%5B1%2C+2%5D", seen.get("body"));
    assertEquals("gzip", seen.get("accept"));
  }

  @Test
  public void failuresReachCallerAsExecutionExceptionsWithTheirCause() throws Exception {
    answers.put("/fail", "503 busy");
    answers.put("/bad", "200 {not json");
    GZipHttpDelegate<TestRequest, Item> failing =
        new GZipHttpDelegate<TestRequest, Item>(new TestRequest(base + "/fail"),
            new GenericJsonProcessor<Item>() {});
    try {
      dataCache.execute(failing);
      fail();
    } catch (ExecutionException e) {
      assertEquals(503, ((HttpException) e.getCause()).getStatusCode());
      assertTrue(HttpExceptionUtils.getMessage(e, "none").startsWith("503"));
    }
    GZipHttpDelegate<TestRequest, Item> bad =
        new GZipHttpDelegate<TestRequest, Item>(new TestRequest(base + "/bad"),
            new GenericJsonProcessor<Item>() {});
    try {
      dataCache.execute(bad);
      fail();
    } catch (ExecutionException e) {
      assertEquals("{not json", ((ContentParseException) e.getCause()).getContent());
    }
  }

  @Test
  public void responsesLeftUnreadDoNotHoldPooledConnections() throws Exception {
    answers.put("/feedback", "503 unread");
    for (int i = 0; i < 20; i++) {
      new PhoenixHttpClient().execute(new HttpGet(base + "/feedback"));
    }
    HttpResponse response = new PhoenixHttpClient().execute(new HttpGet(base + "/feedback"));
    assertEquals("unread", EntityUtils.toString(response.getEntity()));
    assertEquals(21, hits.get());
  }

  @Test
  public void cacheableAnswerIsServedWhenTheServerFailsLater() throws Exception {
    answers.put("/items", "200 [{\"id\":7,\"name\":\"kept\"}]");
    dataCache.execute(new ItemsDelegate(base + "/items"));
    answers.put("/items", "500 down");

    List<Item> items = dataCache.execute(new ItemsDelegate(base + "/items"));

    assertEquals("kept", items.get(0).name);
    assertEquals(2, hits.get());
  }

  @Test
  public void executeAsyncDeliversOnTheMainThread() throws Exception {
    answers.put("/yes", "200 TRUE");
    final Object[] got = new Object[2];
    dataCache.executeAsync(
        new GZipHttpDelegate<TestRequest, Boolean>(new TestRequest(base + "/yes"), new BooleanProcessor()),
        new Callback<Boolean, ExecutionException>() {
          @Override
          public void onSuccess(Boolean result) {
            got[0] = result;
            got[1] = Thread.currentThread();
          }

          @Override
          public void onError(ExecutionException exception) {
            got[0] = exception;
          }
        });
    for (int i = 0; i < 500 && got[0] == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertNotNull(got[0]);
    assertEquals(Boolean.TRUE, got[0]);
    assertEquals(Looper.getMainLooper().getThread(), got[1]);
  }
}
