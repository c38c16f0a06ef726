package com.brarofen.logv3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.brarofen.logv3.model.packages.LogReportEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.core.LogTransport;

/**
 * Keeps the v3 events handed to it and uploads them as wire bytes, each one prefixed with its
 * length as a varint, to the System property musicx.log.url plus "v3". Real-time events and any
 * event on Wi-Fi go at once; on mobile data events wait until BATCH_SIZE are queued.
 */
public class LogSender implements LogTransport {

  private static final String TAG = "LogSenderV3";
  public static final String LOG_URL_PROPERTY = "musicx.log.url";
  public static final String DEFAULT_LOG_URL = "http://musics.example/log/";
  static final int BATCH_SIZE = 20;

  private final Context context;
  private final List<LogReportEvent> pending = new ArrayList<LogReportEvent>();

  public LogSender(Context context) {
    this.context = context;
  }

  @Override
  public void send(LogReportEvent event) {
    synchronized (pending) {
      pending.add(event);
    }
  }

  /**
   * Uploads the queued events when due; failed uploads stay queued for the next call.
   */
  public void send(boolean realTime) {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    if (info == null || !info.isConnected()) {
      return;
    }
    List<LogReportEvent> batch;
    synchronized (pending) {
      boolean due = realTime || info.getType() == ConnectivityManager.TYPE_WIFI
          || pending.size() >= BATCH_SIZE;
      if (!due || pending.isEmpty()) {
        return;
      }
      batch = new ArrayList<LogReportEvent>(pending);
      pending.clear();
    }
    if (!upload(batch)) {
      synchronized (pending) {
        pending.addAll(0, batch);
      }
    }
  }

  private static boolean upload(List<LogReportEvent> batch) {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    for (LogReportEvent event : batch) {
      byte[] bytes = event.toByteArray();
      int length = bytes.length;
      while ((length & ~0x7F) != 0) {
        body.write((length & 0x7F) | 0x80);
        length >>>= 7;
      }
      body.write(length);
      body.write(bytes, 0, bytes.length);
    }
    HttpURLConnection connection = null;
    try {
      String url = System.getProperty(LOG_URL_PROPERTY, DEFAULT_LOG_URL) + "v3";
      connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      connection.setRequestProperty("Content-Type", "application/x-protobuf");
      OutputStream out = connection.getOutputStream();
      body.writeTo(out);
      out.close();
      int code = connection.getResponseCode();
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
