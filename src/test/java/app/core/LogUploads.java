package app.core;

import com.brarofen.logv3.model.packages.LogReportEvent;
import com.squareup.wire.Wire;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Test helper: reads back the log uploads the stand-in holds. */
final class LogUploads {

  private LogUploads() {
  }

  /** Waits up to 10 s for at least n uploads under the path and returns their bodies. */
  static List<String> bodies(StandInServer server, String path, int n) throws Exception {
    for (int i = 0; i < 200; i++) {
      List<String> bodies = new ArrayList<String>();
      for (Map<String, String> log : server.logs()) {
        if (path.equals(log.get("path"))) {
          bodies.add(log.get("body"));
        }
      }
      if (bodies.size() >= n) {
        return bodies;
      }
      ShadowLooper.idleMainLooper();
      Thread.sleep(50);
    }
    throw new AssertionError("no upload to " + path + " in " + server.logs());
  }

  /** The v3 events of all uploads under /log/v3 (each one varint length-prefixed). */
  static List<LogReportEvent> v3Events(StandInServer server, int n) throws Exception {
    List<LogReportEvent> events = new ArrayList<LogReportEvent>();
    for (int tries = 0; tries < 200 && events.size() < n; tries++) {
      events.clear();
      for (String body : bodies(server, "/log/v3", 1)) {
        events.addAll(parse(Base64.getDecoder().decode(body)));
      }
      if (events.size() < n) {
        Thread.sleep(50);
      }
    }
    return events;
  }

  private static List<LogReportEvent> parse(byte[] bytes) throws IOException {
    List<LogReportEvent> events = new ArrayList<LogReportEvent>();
    int pos = 0;
    while (pos < bytes.length) {
      int length = 0;
      int shift = 0;
      int b;
      do {
        b = bytes[pos++] & 0xFF;
        length |= (b & 0x7F) << shift;
        shift += 7;
      } while ((b & 0x80) != 0);
      events.add(new Wire().parseFrom(Arrays.copyOfRange(bytes, pos, pos + length),
          LogReportEvent.class));
      pos += length;
    }
    return events;
  }
}
