package com.brarofen.musicx.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.core.DownloadFilter;
import app.core.DownloadListener;
import app.core.DownloadStatusListener;

import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.download.DownloadInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the process alive while downloads run; stops itself when a download ends and none is
 * left running.
 */
public class DownloadService extends Service {

  private final ExecutorService executor = Executors.newSingleThreadExecutor();
  private DownloadListener listener;

  public static ExecutorService getExecutor(DownloadService service) {
    return service.executor;
  }

  /** A task that stops the service when no download is created, pending or running. */
  public static Runnable createTask(final DownloadService service) {
    return new Runnable() {
      @Override
      public void run() {
        DownloadFilter filter = new DownloadFilter.Builder().statuses(DownloadInfo.Status.CREATED,
            DownloadInfo.Status.PENDING, DownloadInfo.Status.DOWNLOADING).build();
        if (OksApp.getDownloadManager().count(filter) == 0) {
          service.stopSelf();
        }
      }
    };
  }

  @Override
  public void onCreate() {
    super.onCreate();
    listener = new DownloadStatusListener(this);
    OksApp.getDownloadManager().addForegroundListener(listener);
    OksApp.getDownloadManager().addBackgroundListener(listener);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    OksApp.getDownloadManager().removeForegroundListener(listener);
    OksApp.getDownloadManager().removeBackgroundListener(listener);
    executor.shutdown();
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
