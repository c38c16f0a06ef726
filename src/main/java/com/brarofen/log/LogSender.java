package com.brarofen.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads queued events as one JSON batch to the log URL, and tells when queued events are due.
 * The URL is the System property musicx.log.url (a base ending in "/", to which "v2" is added).
 */
public class LogSender {

  private static final String TAG = "LogSender";
  public static final String LOG_URL_PROPERTY = "musicx.log.url";
  public static final String DEFAULT_LOG_URL = "http://musics.example/log/";

  public enum TimePolicy {
    /** Send each event when it comes. */
    REAL_TIME,
    /** Keep events and send them together once the interval has passed. */
    SCHEDULE
  }

  public static class SenderPolicyModel {
    public final TimePolicy timePolicy;
    public final long interval;

    public SenderPolicyModel(TimePolicy timePolicy, long interval) {
      this.timePolicy = timePolicy;
      this.interval = interval;
    }
  }

  private final Context context;
  private final LogConfiguration configuration;
  private long lastSendTime;

  LogSender(Context context, LogConfiguration configuration) {
    this.context = context;
    this.configuration = configuration;
    this.lastSendTime = System.currentTimeMillis();
  }

  static String getLogUrl() {
    return System.getProperty(LOG_URL_PROPERTY, DEFAULT_LOG_URL) + "v2";
  }

  MuceNetworkType getNetworkType() {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    if (info == null || !info.isConnected()) {
      return MuceNetworkType.NONE;
    }
    return info.getType() == ConnectivityManager.TYPE_WIFI
        ? MuceNetworkType.WIFI : MuceNetworkType.MOBILE;
  }

  /**
   * Whether queued events should go now: a real-time event goes at once on any network, others
   * follow the policy of the current network. With no network nothing is due.
   */
  boolean isDue(boolean realTimeEvent) {
    MuceNetworkType type = getNetworkType();
    if (type == MuceNetworkType.NONE) {
      return false;
    }
    if (realTimeEvent) {
      return true;
    }
    SenderPolicyModel policy = type == MuceNetworkType.WIFI
        ? configuration.getWifiSendPolicy() : configuration.getMobileSendPolicy();
    if (policy == null || policy.timePolicy == TimePolicy.REAL_TIME) {
      return true;
    }
    return System.currentTimeMillis() - lastSendTime >= policy.interval;
  }

  /**
   * Posts the events with the header params; true when the server took them (HTTP 2xx).
   */
  boolean send(Map<String, String> header, List<LogEventModel> events) {
    Map<String, Object> body = new LinkedHashMap<String, Object>();
    Map<String, String> fullHeader = new LinkedHashMap<String, String>(header);
    fullHeader.put("profile", configuration.getProfileName());
    fullHeader.put("key_version", configuration.getKeyVersion());
    body.put("header", fullHeader);
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    for (LogEventModel event : events) {
      Map<String, Object> item = new LinkedHashMap<String, Object>();
      item.put("name", event.eventName);
      item.put("timestamp", event.timestamp);
      item.put("priority", event.priority.getLevel());
      item.put("params", event.params);
      list.add(item);
    }
    body.put("events", list);
    byte[] bytes = new Gson().toJson(body).getBytes(java.nio.charset.Charset.forName("UTF-8"));
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(getLogUrl()).openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      OutputStream out = connection.getOutputStream();
      out.write(bytes);
      out.close();
      int code = connection.getResponseCode();
      lastSendTime = System.currentTimeMillis();
      return code >= 200 && code < 300;
    } catch (IOException e) {
      Log.w(TAG, "log upload failed: " + e);
      return false;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
