/*
 * Sends download quality data (final url, network, length, duration) as JSON in an HTTP POST. A
 * lazily created singleton owns a HandlerThread and an HTTP client. enqueue posts a
 * QualityFeedbackTask to that thread's handler, while the static submit calls upload directly on
 * the caller's thread. upload turns QualityInfo into JSON with Gson and posts it to a base
 * address, which the "musicx.log.url" system property can override, followed by "download".
 */
package com.brarofen.download.rpc;

import android.os.Handler;
import android.os.HandlerThread;

import com.google.gson.Gson;
import com.brarofen.rpc.http.client.PhoenixHttpClient;

import java.io.IOException;
import java.io.Serializable;

import app.core.QualityFeedbackTask;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class DownloadQualityFeedbackController {

  /**
   * Gives outside code access to the private upload; the work runs on whatever thread calls this.
   */
  public static void submit(DownloadQualityFeedbackController controller, QualityInfo info) {
    controller.upload(info);
  }

  public static class QualityInfo implements Serializable {
    public String finalUrl;
    public String network;
    public long length;
    public long duration;

    QualityInfo() {}
  }

  private static DownloadQualityFeedbackController instance;

  /**
   * Synchronized so that concurrent first calls create only one instance and one handler thread.
   */
  public static synchronized DownloadQualityFeedbackController getInstance() {
    if (instance == null)
      instance = new DownloadQualityFeedbackController();
    return instance;
  }

  private final Handler handler;
  private final HttpClient httpClient;

  private DownloadQualityFeedbackController() {
    HandlerThread thread = new HandlerThread("DownloadQualityFeedback");
    // The thread must be started before getLooper can return its looper.
    thread.start();
    handler = new Handler(thread.getLooper());
    httpClient = new PhoenixHttpClient();
  }

  void enqueue(QualityInfo info) {
    handler.post(new QualityFeedbackTask(this, info));
  }

  private void upload(QualityInfo info) {
    // The base address must end with "/" because "download" is appended directly.
    HttpPost post = new HttpPost(System.getProperty("musicx.log.url", "http://download-feedback.example/") + "download");
    try {
      Gson gson = new Gson();
      String json = gson.toJson(info);
      post.setEntity(new StringEntity(json, "UTF-8"));
      httpClient.execute(post);
    } catch (IOException e) {
      // The request is aborted on I/O failure. Every throwable is caught, so upload never throws.
      post.abort();
      e.printStackTrace();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
}
