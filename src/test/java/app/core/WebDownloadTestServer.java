package app.core;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A loopback web site for the web-download tests: a rules server (/hack/rules, the rule rewrites
 * "OLD" to "NEW" in page bodies; cmd=update answers the next minor version), music pages holding
 * an audio src, and the audio file.
 */
class WebDownloadTestServer implements HttpHandler {
  final HttpServer server;
  final String base;
  final List<String> requests = new ArrayList<String>();

  WebDownloadTestServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this);
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
    System.setProperty("musicx.rules.url", base + "/");
  }

  String page(String name) {
    return base + "/" + name + ".html";
  }

  void stop() {
    server.stop(0);
  }

  @Override
  public void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String query = exchange.getRequestURI().getRawQuery();
    synchronized (requests) {
      requests.add(exchange.getRequestURI().toString());
    }
    byte[] body;
    String type;
    if (path.equals("/hack/rules")) {
      type = "application/json";
      body = rules(query).getBytes("UTF-8");
    } else if (path.endsWith(".html")) {
      type = "text/html; charset=utf-8";
      body = ("<html><body>OLD<audio src=\"/song.mp3\"></audio></body></html>").getBytes("UTF-8");
    } else if (path.equals("/song.mp3")) {
      type = "audio/mpeg";
      body = new byte[1000];
      for (int i = 0; i < body.length; i++) {
        body[i] = (byte) i;
      }
    } else {
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
      return;
    }
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(200, body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }

  private String rules(String query) {
    Map<String, String> pattern = new HashMap<String, String>();
    pattern.put("protocol", "http");
    pattern.put("host", "127\\.0\\.0\\.1");
    pattern.put("path", "/[a-z0-9]+\\.html");
    Map<String, String> modify = new HashMap<String, String>();
    modify.put("pattern", "OLD");
    modify.put("replacement", "NEW");
    Map<String, Object> rule = new HashMap<String, Object>();
    rule.put("urlPattern", pattern);
    rule.put("usingInDownload", true);
    rule.put("cacheModifyRules", new Object[] {modify});
    Gson gson = new Gson();
    // one identity per page source: the page's file name
    String source = query.replaceAll(".*source=[^&]*%2F([a-z0-9]+)\\.html.*", "$1");
    Map<String, String> model = new HashMap<String, String>();
    model.put("source", source);
    model.put("version", query.contains("cmd=update") ? "1.1" : "1.0");
    model.put("rules", gson.toJson(new Object[] {rule}));
    return gson.toJson(model);
  }
}
