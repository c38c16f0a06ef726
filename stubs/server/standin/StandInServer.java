package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the maker's servers (music API, rules server, dlink resolver, upgrade check,
 * feedback ticket API, log upload endpoints, image CDN), for tests and local runs. It is not the
 * maker's code: it is written from what the app sends and parses. One HTTP server on 127.0.0.1
 * answers from the data file standin-data.json (scenes, songs, singers, albums, pictures, page
 * rules, the walkman config, the upgrade entry), stores what is posted (records, preferences,
 * tickets, logs, dlink feedback, daily check-ins) for later requests and tests to read back, and
 * serves generated files: one-colour PNG images, a short WAV tone per song and an APK, with byte
 * ranges.
 * <p>
 * Tests: {@code StandInServer server = StandInServer.start(0);} binds a free port and points the
 * musicx.*.url system properties at it; {@code server.stop()} clears them. Standalone:
 * {@code java -cp <gson jar> stubs/server/standin/StandInServer.java [PORT]} (see README).
 */
public class StandInServer {

  /** The system properties the app reads its base URLs from, and their path on this server. */
  static final String[][] SETTINGS = {
      {"musicx.api.url", "api/v1/"},
      {"musicx.rules.url", ""},
      {"musicx.dlink.url", "dlink/"},
      {"musicx.upgrade.url", "upgrade"},
      {"musicx.feedback.url", ""},
      {"musicx.log.url", "log/"},
      {"musicx.image.url", ""},
  };

  private static final String DATA_RESOURCE = "/standin/standin-data.json";
  private static final String DATA_FILE = "stubs/server/standin/standin-data.json";
  private static final int SAMPLE_RATE = 8000;

  private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  private final HttpServer http;
  private final JsonObject data;
  private final String base;
  private final Map<Long, JsonObject> songs = new LinkedHashMap<Long, JsonObject>();
  private final Map<Long, JsonObject> singers = new LinkedHashMap<Long, JsonObject>();
  private final Map<Long, JsonObject> albums = new LinkedHashMap<Long, JsonObject>();
  private final byte[] apk;

  private final List<Map<String, String>> records = new CopyOnWriteArrayList<Map<String, String>>();
  private final List<List<String>> preferences = new CopyOnWriteArrayList<List<String>>();
  private final List<JsonObject> tickets = new CopyOnWriteArrayList<JsonObject>();
  private final List<Map<String, String>> logs = new CopyOnWriteArrayList<Map<String, String>>();
  private final List<Map<String, String>> dlinkFeedback =
      new CopyOnWriteArrayList<Map<String, String>>();
  private final List<Map<String, String>> checkIns =
      new CopyOnWriteArrayList<Map<String, String>>();
  /** The hour scenes are scored at; -1: the hour of the request's timestamp. */
  private volatile int hour = -1;

  /**
   * Starts a server on 127.0.0.1:port (0 = any free port) and points the settings at it. It scores
   * scenes at noon, so that what a test sees does not depend on the time of day it runs.
   */
  public static StandInServer start(int port) throws IOException {
    StandInServer server = new StandInServer(port, loadData());
    server.hour = 12;
    for (String[] setting : SETTINGS) {
      System.setProperty(setting[0], server.base + setting[1]);
    }
    return server;
  }

  public static void main(String[] args) throws IOException {
    StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
        loadData());
    System.out.println("Stand-in server on " + server.base);
    for (String[] setting : SETTINGS) {
      System.out.println("  -D" + setting[0] + "=" + server.base + setting[1]);
    }
  }

  StandInServer(int port, JsonObject data) throws IOException {
    this.data = data;
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    for (JsonElement e : array(data, "singers")) {
      singers.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
    }
    for (JsonElement e : array(data, "albums")) {
      albums.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
    }
    for (JsonElement e : array(data, "songs")) {
      songs.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
    }
    apk = makeApk(data.getAsJsonObject("upgrade").get("version").getAsString());
    http.createContext("/", new HttpHandler() {
      @Override
      public void handle(HttpExchange exchange) throws IOException {
        try {
          route(exchange);
        } catch (RuntimeException e) {
          e.printStackTrace();
          send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
          exchange.close();
        }
      }
    });
    http.setExecutor(Executors.newCachedThreadPool());
    http.start();
  }

  /** The server's root URL, e.g. http://127.0.0.1:8080/. */
  public String baseUrl() {
    return base;
  }

  /** Stops the server and clears the settings it set. */
  public void stop() {
    http.stop(0);
    for (String[] setting : SETTINGS) {
      if ((base + setting[1]).equals(System.getProperty(setting[0]))) {
        System.clearProperty(setting[0]);
      }
    }
  }

  /** Posted {@code record} requests: type, data and the common parameters. */
  public List<Map<String, String>> records() {
    return records;
  }

  /** Each {@code setPreference} upload, oldest first; the last one is in force. */
  public List<List<String>> preferences() {
    return preferences;
  }

  /** Posted feedback tickets (the JSON bodies). */
  public List<JsonObject> tickets() {
    return tickets;
  }

  /** Posted log uploads: path, contentType, body (text, or base64 for binary bodies). */
  public List<Map<String, String>> logs() {
    return logs;
  }

  /** Dlink feedback reports (their query parameters). */
  public List<Map<String, String>> dlinkFeedback() {
    return dlinkFeedback;
  }

  /** Daily check-ins (their parameters), oldest first. */
  public List<Map<String, String>> checkIns() {
    return checkIns;
  }

  // ---------------------------------------------------------------- routing

  private void route(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getRawPath();
    Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
    if ("POST".equals(ex.getRequestMethod()) && !path.startsWith("/log/")
        && !path.startsWith("/api/v2/")) {
      String type = ex.getRequestHeaders().getFirst("Content-Type");
      String body = new String(readBody(ex), StandardCharsets.UTF_8);
      if (type == null || !type.contains("json")) {
        params.putAll(parseQuery(body));
      }
    }
    Matcher m;
    if (path.startsWith("/api/v1/")) {
      api(ex, path.substring("/api/v1/".length()), params);
    } else if (path.equals("/hack/rules")) {
      rules(ex, params);
    } else if ((m = Pattern.compile("/dlink/(\\d+)").matcher(path)).matches()) {
      dlink(ex, Long.parseLong(m.group(1)));
    } else if (path.equals("/upgrade")) {
      upgrade(ex, params);
    } else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
      sendRanged(ex, "application/vnd.android.package-archive", apk);
    } else if (path.equals("/api/v2/requests.json") && "POST".equals(ex.getRequestMethod())) {
      ticket(ex);
    } else if (path.startsWith("/log/") && "POST".equals(ex.getRequestMethod())) {
      log(ex, path);
    } else if ((m = Pattern.compile("/stored/(\\w+)").matcher(path)).matches()) {
      stored(ex, m.group(1));
    } else if (path.matches(".*\\.(png|jpg|jpeg)")) {
      String name = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
      // Images may be cached for a day, as a CDN allows.
      ex.getResponseHeaders().set("Cache-Control", "max-age=86400");
      send(ex, 200, "image/png", makePng(colourOf(name)));
    } else {
      notFound(ex);
    }
  }

  private void api(HttpExchange ex, String path, Map<String, String> params) throws IOException {
    Matcher m;
    if (path.equals("scenes")) {
      JsonArray out = new JsonArray();
      for (JsonObject scene : selectScenes(params)) {
        out.add(sceneJson(scene, null));
      }
      sendJson(ex, out);
    } else if ((m = Pattern.compile("scene/songs/(-?\\d+)").matcher(path)).matches()) {
      JsonObject scene = findScene(Long.parseLong(m.group(1)));
      if (scene == null) {
        notFound(ex);
        return;
      }
      // The songs sent before (preSongIds) come last, after the scene's other songs.
      Set<Long> played = new HashSet<Long>(parseIds(params.get("preSongIds")));
      JsonArray out = new JsonArray();
      JsonArray again = new JsonArray();
      for (JsonElement id : array(scene, "songs")) {
        (played.contains(id.getAsLong()) ? again : out).add(songJson(id.getAsLong()));
      }
      out.addAll(again);
      sendJson(ex, out);
    } else if (path.equals("change/scenes")) {
      sendText(ex, String.valueOf(sceneChanged(params)));
    } else if (path.equals("cache/songs")) {
      JsonObject cache = data.getAsJsonObject("cache");
      JsonArray list = new JsonArray();
      int num = params.containsKey("num") ? Integer.parseInt(params.get("num")) : Integer.MAX_VALUE;
      for (JsonElement id : array(cache, "songs")) {
        if (list.size() < num) {
          list.add(songJson(id.getAsLong()));
        }
      }
      JsonObject out = new JsonObject();
      out.addProperty("version", cache.get("version").getAsInt());
      out.add("songs", list);
      sendJson(ex, out);
    } else if (path.equals("record")) {
      record(ex, params);
    } else if (path.equals("setPreference")) {
      List<String> tags = new ArrayList<String>();
      try {
        for (JsonElement tag : JsonParser.parseString(params.get("data")).getAsJsonArray()) {
          tags.add(tag.getAsString());
        }
      } catch (RuntimeException e) {
        sendText(ex, "false");
        return;
      }
      preferences.add(Collections.unmodifiableList(tags));
      sendText(ex, "true");
    } else if ((m = Pattern.compile("music/songs/(\\d+)").matcher(path)).matches()) {
      long id = Long.parseLong(m.group(1));
      if (songs.containsKey(id)) {
        sendJson(ex, songJson(id));
      } else {
        notFound(ex);
      }
    } else if (path.equals("local/songs")) {
      JsonArray out = new JsonArray();
      for (long id : parseIds(params.get("songIds"))) {
        if (songs.containsKey(id)) {
          out.add(songJson(id));
        }
      }
      sendJson(ex, out);
    } else if (path.equals("walkmanCf")) {
      JsonObject cf = data.getAsJsonObject("walkmanCf");
      JsonObject hack = new JsonObject();
      hack.add("blackList", expand(cf.get("blackList")));
      hack.add("onReadyTimeOut", cf.get("onReadyTimeOut"));
      hack.add("version", cf.get("version"));
      JsonObject out = new JsonObject();
      out.add("version", cf.get("version"));
      out.addProperty("hack", gson.toJson(hack));
      sendJson(ex, out);
    } else if (path.equals("feedback/dlink")) {
      dlinkFeedback.add(Collections.unmodifiableMap(params));
      sendText(ex, "true");
    } else if (path.equals("daily")) {
      checkIns.add(Collections.unmodifiableMap(params));
      sendText(ex, "true");
    } else if ((m = Pattern.compile("play/(\\d+)").matcher(path)).matches()) {
      long id = Long.parseLong(m.group(1));
      if (!songs.containsKey(id)) {
        notFound(ex);
        return;
      }
      send(ex, 200, "text/html; charset=utf-8",
          songPage(id, params.get("provider")).getBytes(StandardCharsets.UTF_8));
    } else if ((m = Pattern.compile("mp3/(\\d+)").matcher(path)).matches()) {
      long id = Long.parseLong(m.group(1));
      if (!songs.containsKey(id)) {
        notFound(ex);
        return;
      }
      sendRanged(ex, "audio/wav", makeTone(songs.get(id).get("tone").getAsDouble()));
    } else {
      notFound(ex);
    }
  }

  // ---------------------------------------------------------------- music API

  /**
   * Scenes for the request's context: a scene scores one point when the hour of the request's
   * timestamp lies in its hours and one when the request's moveStatus is among its moveStatus;
   * a scene tagged with a stored preference scores one more. Ordered by score, then priority;
   * at most num (when sent).
   */
  List<JsonObject> selectScenes(Map<String, String> params) {
    Calendar calendar = Calendar.getInstance();
    if (params.containsKey("timestamp")) {
      calendar.setTimeInMillis(Long.parseLong(params.get("timestamp")));
    }
    final int hour = this.hour >= 0 ? this.hour : calendar.get(Calendar.HOUR_OF_DAY);
    final String moveStatus = params.get("moveStatus");
    final Set<String> liked = new HashSet<String>();
    if (!preferences.isEmpty()) {
      liked.addAll(preferences.get(preferences.size() - 1));
    }
    List<JsonObject> scenes = new ArrayList<JsonObject>();
    for (JsonElement e : array(data, "scenes")) {
      scenes.add(e.getAsJsonObject());
    }
    final Map<JsonObject, Integer> score = new LinkedHashMap<JsonObject, Integer>();
    for (JsonObject scene : scenes) {
      int s = 0;
      JsonArray hours = scene.getAsJsonArray("hours");
      int from = hours.get(0).getAsInt();
      int to = hours.get(1).getAsInt();
      if (from <= to ? hour >= from && hour < to : hour >= from || hour < to) {
        s++;
      }
      if (moveStatus != null && array(scene, "moveStatus").contains(new JsonPrimitive(moveStatus))) {
        s++;
      }
      for (JsonElement tag : array(scene, "tags")) {
        if (liked.contains(tag.getAsString())) {
          s++;
          break;
        }
      }
      score.put(scene, s);
    }
    Collections.sort(scenes, new Comparator<JsonObject>() {
      @Override
      public int compare(JsonObject a, JsonObject b) {
        int bySore = score.get(b) - score.get(a);
        return bySore != 0 ? bySore : a.get("priority").getAsInt() - b.get("priority").getAsInt();
      }
    });
    if (params.containsKey("num")) {
      int num = Integer.parseInt(params.get("num"));
      if (num < scenes.size()) {
        scenes = scenes.subList(0, num);
      }
    }
    return scenes;
  }

  /** True when the scenes the context now gives differ from currentScenes, or after setPreference. */
  boolean sceneChanged(Map<String, String> params) {
    if ("true".equals(params.get("setPreference"))) {
      return true;
    }
    if (!params.containsKey("currentScenes")) {
      return true;
    }
    Set<Long> current = new HashSet<Long>(parseIds(
        JsonParser.parseString(params.get("currentScenes")).getAsJsonObject().get("scenes")
            .toString()));
    Set<Long> now = new HashSet<Long>();
    for (JsonObject scene : selectScenes(params)) {
      now.add(scene.get("id").getAsLong());
    }
    return !now.equals(current);
  }

  private void record(HttpExchange ex, Map<String, String> params) throws IOException {
    String type = params.get("type");
    String body = params.get("data");
    boolean ok = ("OPERATION".equals(type) || "POSITION".equals(type)) && body != null;
    if (ok) {
      try {
        JsonParser.parseString(body);
      } catch (RuntimeException e) {
        ok = false;
      }
    }
    if (ok) {
      records.add(Collections.unmodifiableMap(params));
    }
    sendText(ex, String.valueOf(ok));
  }

  private JsonObject findScene(long id) {
    for (JsonElement e : array(data, "scenes")) {
      if (e.getAsJsonObject().get("id").getAsLong() == id) {
        return e.getAsJsonObject();
      }
    }
    return null;
  }

  JsonObject sceneJson(JsonObject scene, Set<Long> skip) {
    JsonObject out = new JsonObject();
    for (String key : new String[] {"id", "name", "title", "descriptions", "priority",
        "isImportant", "tags", "info", "reason"}) {
      if (scene.has(key)) {
        out.add(key, scene.get(key));
      }
    }
    JsonArray covers = new JsonArray();
    JsonObject cover = new JsonObject();
    cover.addProperty("b", image(scene.get("cover").getAsString(), "jpg"));
    covers.add(cover);
    out.add("covers", covers);
    JsonObject icon = new JsonObject();
    icon.addProperty("l", image(scene.get("icon").getAsString(), "png"));
    out.add("icon", icon);
    JsonArray list = new JsonArray();
    for (JsonElement id : array(scene, "songs")) {
      list.add(songJson(id.getAsLong()));
    }
    out.add("songs", list);
    return out;
  }

  JsonObject songJson(long id) {
    JsonObject song = songs.get(id);
    JsonObject out = new JsonObject();
    out.addProperty("id", id);
    out.add("name", song.get("name"));
    out.add("duration", song.get("duration"));
    out.add("singers", singersJson(array(song, "singers")));
    JsonObject album = albums.get(song.get("album").getAsLong());
    JsonObject albumBean = new JsonObject();
    albumBean.add("id", album.get("id"));
    albumBean.add("name", album.get("name"));
    albumBean.addProperty("type", album.has("type") ? album.get("type").getAsString() : "ALBUM");
    JsonObject cover = new JsonObject();
    for (String size : new String[] {"s", "l", "b"}) {
      cover.addProperty(size, image(album.get("cover").getAsString(), "jpg"));
    }
    albumBean.add("cover", cover);
    albumBean.add("singers", singersJson(array(album, "singers")));
    out.add("albumBean", albumBean);
    JsonArray playInfos = new JsonArray();
    for (JsonElement provider : array(song, "providers")) {
      JsonObject info = new JsonObject();
      info.add("providerName", provider);
      info.addProperty("url", base + "api/v1/play/" + id + "?provider=" + provider.getAsString());
      info.addProperty("uri", base + "api/v1/mp3/" + id);
      info.add("bitrate", song.get("bitrate"));
      playInfos.add(info);
    }
    out.add("playInfos", playInfos);
    return out;
  }

  private JsonArray singersJson(JsonArray ids) {
    JsonArray out = new JsonArray();
    for (JsonElement id : ids) {
      JsonObject singer = singers.get(id.getAsLong());
      JsonObject s = new JsonObject();
      s.add("id", singer.get("id"));
      s.add("name", singer.get("name"));
      if (singer.has("picture")) {
        JsonObject picture = new JsonObject();
        picture.addProperty("l", image(singer.get("picture").getAsString(), "jpg"));
        s.add("picture", picture);
      }
      out.add(s);
    }
    return out;
  }

  private String image(String key, String ext) {
    return base + "img/" + key + "." + ext;
  }

  /**
   * The song page the walkman loads in its WebView: the page side of the JS bridge, an audio
   * element, and the onmediafound report of the song's audio URL.
   */
  String songPage(long id, String provider) {
    JsonObject song = songs.get(id);
    String source = provider != null ? provider : array(song, "providers").get(0).getAsString();
    JsonObject info = new JsonObject();
    info.addProperty("source", source);
    JsonArray musics = new JsonArray();
    JsonObject music = new JsonObject();
    music.addProperty("url", base + "api/v1/mp3/" + id);
    musics.add(music);
    info.add("musics", musics);
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
        + song.get("name").getAsString() + "</title></head><body>\n"
        + "<h1>" + song.get("name").getAsString() + "</h1>\n"
        + "<audio id=\"player\" src=\"" + music.get("url").getAsString() + "\"></audio>\n"
        + "<script>\n"
        + "(function () {\n"
        + "  var handlers = {}, callbacks = {}, uid = 1, host = window._WebViewJavascriptBridge;\n"
        + "  function send(name, data, cb) {\n"
        + "    var id = null;\n"
        + "    if (cb) { id = 'js_cb_' + (uid++); callbacks[id] = cb; }\n"
        + "    host._handleMessageFromJs(data == null ? null : String(data), null, null, id, name);\n"
        + "  }\n"
        + "  window.WebViewJavascriptBridge = {\n"
        + "    callHandler: function (name, data, cb) { send(name, data, cb); },\n"
        + "    send: function (data, cb) { send(null, data, cb); },\n"
        + "    registerHandler: function (name, h) { handlers[name] = h; },\n"
        + "    _handleMessageFromJava: function (json) {\n"
        + "      var m = JSON.parse(json);\n"
        + "      if (m.responseId) {\n"
        + "        var c = callbacks[m.responseId]; delete callbacks[m.responseId];\n"
        + "        if (c) c(m.responseData); return;\n"
        + "      }\n"
        + "      var h = handlers[m.handlerName];\n"
        + "      var reply = function (r) {\n"
        + "        if (m.callbackId) host._handleMessageFromJs(null, m.callbackId, r == null ? '' : String(r), null, null);\n"
        + "      };\n"
        + "      if (h) h(m.data, reply);\n"
        + "    }\n"
        + "  };\n"
        + "  var player = document.getElementById('player'), bridge = window.WebViewJavascriptBridge;\n"
        + "  bridge.registerHandler('onplay', function (d, r) { player.play(); r(''); });\n"
        + "  bridge.registerHandler('onpause', function (d, r) { player.pause(); r(''); });\n"
        + "  bridge.registerHandler('onended', function (d, r) { player.pause(); r(''); });\n"
        + "  bridge.callHandler('onstagechange', 'loaded');\n"
        + "  bridge.callHandler('onmediafound', JSON.stringify(" + gson.toJson(info) + "), function () {});\n"
        + "})();\n"
        + "</script></body></html>\n";
  }

  // ---------------------------------------------------------------- other servers

  /**
   * The rules server: the entry whose source is a prefix of the page URL sent as source (with
   * cmd=update too), answered under its own name as source, which the app keeps as the rule set's
   * identity. cmd=latest always gives it; cmd=update gives it only when its version (major.minor)
   * is newer than the sent one, else 304.
   */
  private void rules(HttpExchange ex, Map<String, String> params) throws IOException {
    String page = params.get("source");
    JsonObject found = null;
    for (JsonElement e : array(data, "rules")) {
      JsonObject entry = e.getAsJsonObject();
      if (page != null && page.startsWith(expand(entry.get("source")).getAsString())) {
        found = entry;
      }
    }
    if (found == null || !"musicx_proxy".equals(params.get("type"))) {
      notFound(ex);
      return;
    }
    String version = found.get("version").getAsString();
    if ("update".equals(params.get("cmd"))
        && compareVersions(version, params.get("version")) <= 0) {
      send(ex, 304, null, null);
      return;
    }
    JsonObject out = new JsonObject();
    out.add("source", found.get("name"));
    out.addProperty("version", version);
    out.addProperty("rules", gson.toJson(expand(found.get("rules"))));
    sendJson(ex, out);
  }

  /** The dlink resolver: the song's audio URL plus a second link to the same file. */
  private void dlink(HttpExchange ex, long id) throws IOException {
    if (!songs.containsKey(id)) {
      notFound(ex);
      return;
    }
    String uri = base + "api/v1/mp3/" + id;
    JsonObject out = new JsonObject();
    out.addProperty("uri", uri);
    JsonArray entries = new JsonArray();
    for (String url : new String[] {uri, uri + "?mirror=1"}) {
      JsonObject entry = new JsonObject();
      entry.addProperty("url", url);
      entries.add(entry);
    }
    out.add("songLinkEntries", entries);
    sendJson(ex, out);
  }

  /**
   * The upgrade check: "yes" with the APK's path, size and MD5 when the entry's versionCode is
   * greater than the sent versionCode and the entry serves the sent channel (or all channels).
   */
  private void upgrade(HttpExchange ex, Map<String, String> params) throws IOException {
    JsonObject entry = data.getAsJsonObject("upgrade");
    int sent = params.containsKey("versionCode") ? Integer.parseInt(params.get("versionCode")) : 0;
    JsonArray channels = array(entry, "channels");
    boolean newer = entry.get("versionCode").getAsInt() > sent
        && (channels.size() == 0 || channels.contains(new JsonPrimitive(
            params.containsKey("channel") ? params.get("channel") : "")));
    JsonObject out = new JsonObject();
    out.addProperty("update", newer ? "yes" : "no");
    String version = entry.get("version").getAsString();
    out.addProperty("version", version);
    if (newer) {
      out.addProperty("path", base + "apk/musicx-" + version + ".apk");
      for (String key : new String[] {"update_title", "update_sub_title", "update_log",
          "priority"}) {
        out.add(key, entry.get(key));
      }
      out.addProperty("apk_size", apk.length);
      out.addProperty("md5", md5Hex(apk));
    }
    sendJson(ex, out);
  }

  /** The feedback ticket API (Zendesk Requests): stores the ticket, answers 201 with its id. */
  private void ticket(HttpExchange ex) throws IOException {
    JsonObject body;
    try {
      body = JsonParser.parseString(new String(readBody(ex), StandardCharsets.UTF_8))
          .getAsJsonObject();
    } catch (RuntimeException e) {
      send(ex, 422, "application/json", "{\"error\":\"invalid json\"}".getBytes(StandardCharsets.UTF_8));
      return;
    }
    tickets.add(body);
    JsonObject request = new JsonObject();
    request.addProperty("id", tickets.size());
    request.addProperty("status", "new");
    if (body.has("request") && body.get("request").isJsonObject()
        && body.getAsJsonObject("request").has("subject")) {
      request.add("subject", body.getAsJsonObject("request").get("subject"));
    }
    JsonObject out = new JsonObject();
    out.add("request", request);
    send(ex, 201, "application/json", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
  }

  /** Log uploads under /log/: stores the body (text, or base64 when binary), answers 200. */
  private void log(HttpExchange ex, String path) throws IOException {
    String type = ex.getRequestHeaders().getFirst("Content-Type");
    byte[] body = readBody(ex);
    boolean text = type == null || type.startsWith("text/") || type.contains("json")
        || type.contains("x-www-form-urlencoded");
    Map<String, String> entry = new LinkedHashMap<String, String>();
    entry.put("path", path);
    entry.put("contentType", type);
    entry.put("body", text ? new String(body, StandardCharsets.UTF_8)
        : Base64.getEncoder().encodeToString(body));
    logs.add(Collections.unmodifiableMap(entry));
    send(ex, 200, null, new byte[0]);
  }

  /**
   * Read-back of what was posted:
   * /stored/{records,preferences,tickets,logs,dlinkFeedback,checkIns}.
   */
  private void stored(HttpExchange ex, String kind) throws IOException {
    Object list = "records".equals(kind) ? records : "preferences".equals(kind) ? preferences
        : "tickets".equals(kind) ? tickets : "logs".equals(kind) ? logs
        : "dlinkFeedback".equals(kind) ? dlinkFeedback : "checkIns".equals(kind) ? checkIns : null;
    if (list == null) {
      notFound(ex);
    } else {
      send(ex, 200, "application/json", gson.toJson(list).getBytes(StandardCharsets.UTF_8));
    }
  }

  // ---------------------------------------------------------------- generated files

  /** An 8x8 PNG of one colour. */
  static byte[] makePng(int rgba) {
    try {
      ByteArrayOutputStream raw = new ByteArrayOutputStream();
      DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
      for (int y = 0; y < 8; y++) {
        deflater.write(0);
        for (int x = 0; x < 8; x++) {
          deflater.write(new byte[] {(byte) (rgba >>> 24), (byte) (rgba >>> 16),
              (byte) (rgba >>> 8), (byte) rgba});
        }
      }
      deflater.close();
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
      pngChunk(png, "IHDR", new byte[] {0, 0, 0, 8, 0, 0, 0, 8, 8, 6, 0, 0, 0});
      pngChunk(png, "IDAT", raw.toByteArray());
      pngChunk(png, "IEND", new byte[0]);
      return png.toByteArray();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void pngChunk(ByteArrayOutputStream out, String type, byte[] body)
      throws IOException {
    byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
    writeInt(out, body.length);
    out.write(typeBytes);
    out.write(body);
    CRC32 crc = new CRC32();
    crc.update(typeBytes);
    crc.update(body);
    writeInt(out, (int) crc.getValue());
  }

  private static void writeInt(ByteArrayOutputStream out, int v) {
    out.write(v >>> 24);
    out.write(v >>> 16);
    out.write(v >>> 8);
    out.write(v);
  }

  /** The data file's colour for a picture key (#RRGGBB or #RRGGBBAA), else one from the name. */
  int colourOf(String key) {
    JsonObject pictures = data.getAsJsonObject("pictures");
    if (pictures != null && pictures.has(key)) {
      String hex = pictures.get(key).getAsString().substring(1);
      long v = Long.parseLong(hex, 16);
      return (int) (hex.length() == 6 ? (v << 8) | 0xff : v);
    }
    return (key.hashCode() & 0xffffff00) | 0xff;
  }

  /** A 2-second 16-bit mono WAV sine tone of the given frequency, with 50 ms fades. */
  static byte[] makeTone(double frequency) {
    int samples = SAMPLE_RATE * 2;
    ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples * 2);
    out.write('R'); out.write('I'); out.write('F'); out.write('F');
    writeIntLe(out, 36 + samples * 2);
    out.write('W'); out.write('A'); out.write('V'); out.write('E');
    out.write('f'); out.write('m'); out.write('t'); out.write(' ');
    writeIntLe(out, 16);
    writeShortLe(out, 1);
    writeShortLe(out, 1);
    writeIntLe(out, SAMPLE_RATE);
    writeIntLe(out, SAMPLE_RATE * 2);
    writeShortLe(out, 2);
    writeShortLe(out, 16);
    out.write('d'); out.write('a'); out.write('t'); out.write('a');
    writeIntLe(out, samples * 2);
    int fade = SAMPLE_RATE / 20;
    for (int i = 0; i < samples; i++) {
      double envelope = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade);
      double v = Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE) * envelope * 0.5;
      writeShortLe(out, (int) Math.round(v * Short.MAX_VALUE));
    }
    return out.toByteArray();
  }

  private static void writeIntLe(ByteArrayOutputStream out, int v) {
    writeShortLe(out, v);
    writeShortLe(out, v >>> 16);
  }

  private static void writeShortLe(ByteArrayOutputStream out, int v) {
    out.write(v);
    out.write(v >>> 8);
  }

  /** A small zip (an APK's container) naming the version; the upgrade entry gives its size/MD5. */
  static byte[] makeApk(String version) {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ZipOutputStream zip = new ZipOutputStream(bytes);
      ZipEntry entry = new ZipEntry("assets/version.txt");
      entry.setTime(0);
      zip.putNextEntry(entry);
      zip.write(("musicx stand-in package " + version + "\n").getBytes(StandardCharsets.UTF_8));
      zip.closeEntry();
      zip.close();
      return bytes.toByteArray();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  static String md5Hex(byte[] bytes) {
    try {
      StringBuilder sb = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
        sb.append(String.format("%02x", b & 0xff));
      }
      return sb.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  // ---------------------------------------------------------------- HTTP helpers

  /** Sends a file whole or, for a Range request (bytes=a-b, a-, -n), the part asked for. */
  private void sendRanged(HttpExchange ex, String type, byte[] file) throws IOException {
    ex.getResponseHeaders().set("Accept-Ranges", "bytes");
    String range = ex.getRequestHeaders().getFirst("Range");
    if (range == null) {
      send(ex, 200, type, file);
      return;
    }
    Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
    long start;
    long end;
    if (!m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
      start = -1;
      end = -1;
    } else if (m.group(1).isEmpty()) {
      start = Math.max(0, file.length - Long.parseLong(m.group(2)));
      end = file.length - 1;
    } else {
      start = Long.parseLong(m.group(1));
      end = m.group(2).isEmpty() ? file.length - 1
          : Math.min(file.length - 1, Long.parseLong(m.group(2)));
    }
    if (start < 0 || start >= file.length || end < start) {
      ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
      send(ex, 416, null, null);
      return;
    }
    byte[] part = new byte[(int) (end - start + 1)];
    System.arraycopy(file, (int) start, part, 0, part.length);
    ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
    send(ex, 206, type, part);
  }

  private void sendJson(HttpExchange ex, JsonElement json) throws IOException {
    send(ex, 200, "application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
  }

  private void sendText(HttpExchange ex, String text) throws IOException {
    send(ex, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
  }

  private void notFound(HttpExchange ex) throws IOException {
    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange ex, int status, String type, byte[] body)
      throws IOException {
    if (type != null) {
      ex.getResponseHeaders().set("Content-Type", type);
    }
    boolean head = "HEAD".equals(ex.getRequestMethod());
    if (body == null || status == 304) {
      ex.sendResponseHeaders(status, -1);
      return;
    }
    if (head) {
      ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
      ex.sendResponseHeaders(status, -1);
      return;
    }
    ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    if (body.length > 0) {
      OutputStream out = ex.getResponseBody();
      out.write(body);
      out.close();
    }
  }

  private static byte[] readBody(HttpExchange ex) throws IOException {
    InputStream in = ex.getRequestBody();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    int n;
    while ((n = in.read(buffer)) > 0) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }

  static Map<String, String> parseQuery(String raw) {
    Map<String, String> params = new LinkedHashMap<String, String>();
    if (raw == null || raw.isEmpty()) {
      return params;
    }
    for (String pair : raw.split("&")) {
      int eq = pair.indexOf('=');
      try {
        String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
        params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      } catch (UnsupportedEncodingException | IllegalArgumentException e) {
        // a pair that does not decode is left out
      }
    }
    return params;
  }

  /** Ids from "[1, 2]" (List.toString) or "[1,2]" (JSON); null or blank gives none. */
  static List<Long> parseIds(String text) {
    List<Long> ids = new ArrayList<Long>();
    if (text != null) {
      Matcher m = Pattern.compile("-?\\d+").matcher(text);
      while (m.find()) {
        ids.add(Long.parseLong(m.group()));
      }
    }
    return ids;
  }

  /** Compares "major.minor" versions; a missing or malformed other version counts as older. */
  static int compareVersions(String a, String b) {
    if (b == null || !b.matches("\\d+\\.\\d+")) {
      return 1;
    }
    String[] x = a.split("\\.");
    String[] y = b.split("\\.");
    int major = Integer.parseInt(x[0]) - Integer.parseInt(y[0]);
    return major != 0 ? major : Integer.parseInt(x[1]) - Integer.parseInt(y[1]);
  }

  /** A copy of the JSON with "{base}" in strings replaced by this server's root URL (no slash). */
  private JsonElement expand(JsonElement e) {
    if (e == null || e.isJsonNull()) {
      return JsonNull.INSTANCE;
    }
    if (e.isJsonPrimitive()) {
      return e.getAsJsonPrimitive().isString()
          ? new JsonPrimitive(e.getAsString().replace("{base}", base.substring(0, base.length() - 1)))
          : e;
    }
    if (e.isJsonArray()) {
      JsonArray out = new JsonArray();
      for (JsonElement item : e.getAsJsonArray()) {
        out.add(expand(item));
      }
      return out;
    }
    JsonObject out = new JsonObject();
    for (Map.Entry<String, JsonElement> item : e.getAsJsonObject().entrySet()) {
      out.add(item.getKey(), expand(item.getValue()));
    }
    return out;
  }

  private static JsonArray array(JsonObject o, String key) {
    return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
  }

  /** Reads the data file: the classpath resource, else the file under stubs/server. */
  static JsonObject loadData() throws IOException {
    InputStream in = StandInServer.class.getResourceAsStream(DATA_RESOURCE);
    String text;
    if (in != null) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) > 0) {
        out.write(buffer, 0, n);
      }
      in.close();
      text = new String(out.toByteArray(), StandardCharsets.UTF_8);
    } else {
      text = new String(Files.readAllBytes(new File(DATA_FILE).toPath()), StandardCharsets.UTF_8);
    }
    return JsonParser.parseString(text).getAsJsonObject();
  }
}
