package com.brarofen.log;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Test helper: a v2 reporter, and the events the stand-in received. */
public final class V2Uploads {

  private V2Uploads() {
  }

  /** A reporter made by the factory with the app's policies: real time on Wi-Fi, hourly on mobile. */
  public static LogReporter newReporter() {
    return LogReporterFactory.newLogReporter(RuntimeEnvironment.getApplication(),
        new LogConfiguration() {
          @Override
          public LogSender.SenderPolicyModel getWifiSendPolicy() {
            return new LogSender.SenderPolicyModel(LogSender.TimePolicy.REAL_TIME, 0);
          }

          @Override
          public LogSender.SenderPolicyModel getMobileSendPolicy() {
            return new LogSender.SenderPolicyModel(LogSender.TimePolicy.SCHEDULE, 3600000L);
          }

          @Override
          public String getLogVersion() {
            return "2";
          }

          @Override
          public String getKeyVersion() {
            return "2";
          }

          @Override
          public Map<String, String> buildHeaderParams(Context context) {
            return Collections.singletonMap("udid", "u1");
          }

          @Override
          public Map<String, String> buildVolatileCommonParams(Context context) {
            return Collections.singletonMap("created_net_type", "2");
          }

          @Override
          public Map<String, String> buildStableCommonParams(Context context) {
            return Collections.singletonMap("created_model", "m");
          }

          @Override
          public String getProfileName() {
            return "musicx";
          }
        });
  }

  /** Events uploaded so far under /log/v2, waiting up to 10 s for at least n. */
  public static List<JsonObject> events(StandInServer server, int n) throws InterruptedException {
    List<JsonObject> events = new ArrayList<JsonObject>();
    for (int i = 0; i < 200; i++) {
      events.clear();
      for (Map<String, String> log : server.logs()) {
        if ("/log/v2".equals(log.get("path"))) {
          JsonObject body = JsonParser.parseString(log.get("body")).getAsJsonObject();
          for (JsonElement e : body.getAsJsonArray("events")) {
            events.add(e.getAsJsonObject());
          }
        }
      }
      if (events.size() >= n) {
        break;
      }
      Thread.sleep(50);
    }
    return events;
  }
}
