/*
 * Sets up one application module for the current process at startup and hands out that module's
 * shared services through static getters. onCreate stores the application context, finds this
 * process's name by matching its pid against the running processes, then builds and initializes a
 * MusicxApplication or WebDownloadApplication. Almost every getter forwards to that module, so the
 * getters can only be used after onCreate has run in a process that got a module. The class also
 * sends the local exit broadcast and lets ProxySettings handle receiver registrations before the
 * framework does.
 */
package com.brarofen.musicx.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.brarofen.musicx.manager.storage.OksDBManager;
import com.brarofen.musicx.manager.tracker.ActivityRecognizer;
import com.brarofen.p4.webdownload.util.ProxySettings;

import app.core.AppLogger;
import app.core.BaseApplication;
import app.core.DataCache;
import app.core.DownloadManager;
import app.core.DurationReporter;
import app.core.ImageLoader2;
import app.core.LogManager2;
import app.core.MusicxApplication;
import app.core.ScenePlayController;
import app.core.SettingsManager;
import app.core.TenPercentSampler;
import app.core.WalkmanManager;
import app.core.WebDownloadApplication;

public class OksApp extends Application {
  /**
   * Set in onCreate and null until then, so getContext() returns null if called earlier.
   */
  private static Context appContext;
    private static BaseApplication appModule;

    @Override
  public void onCreate() {
    super.onCreate();
        appContext = this;
        // Each process sets up its own application module
        String processName = getProcessName(this);
        // Only these two process names get a module. Any other process, or an unmatched name,
        // leaves appModule null, and then every getter except getContext() and
        // getSampler() throws NullPointerException.
        if ("com.brarofen.musicx".equals(processName)) {
            appModule = new MusicxApplication(this);
            appModule.onDelayedInit();
        } else if ("com.brarofen.framework.webdownload.musicx".equals(processName)) {
            appModule = new WebDownloadApplication(this);
            appModule.onDelayedInit();
        }
    }

    /**
     * Scans every running process of the app for the one whose pid equals this process's pid. If
     * none matches, it returns an empty string, and onCreate then creates no module.
     */
    private static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
  }

    public static TenPercentSampler getSampler() {
        // Returns null in the web download process, because only the MusicxApplication module has
        // a sampler.
        return appModule instanceof MusicxApplication ? ((MusicxApplication) appModule).getSampler() : null;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Handler getHandler() {
        return appModule.getHandler();
    }

    /**
     * The synchronized static getters all lock on OksApp.class. getHandler and getSampler read
     * appModule without that lock.
     */
    public static synchronized DataCache getDataCache() {
        return appModule.getDataCache();
    }

    public static synchronized DownloadManager getDownloadManager() {
        return appModule.getDownloadManager();
    }

    public static synchronized OksDBManager getDBManager() {
        return appModule.getDbManager();
    }

    public static synchronized SettingsManager getSettingsManager() {
        return appModule.getSettings();
    }

    public static synchronized ImageLoader2 getImageLoader() {
        return appModule.getImageManager();
    }

    public static synchronized LogManager2 getLogManager() {
        return appModule.getLogManager();
    }

    public static synchronized DurationReporter getDurationReporter() {
        return appModule.getDurationReporter();
    }

    public static synchronized ScenePlayController getScenePlayController() {
        return appModule.getScenePlayController();
    }

    public static synchronized ActivityRecognizer getActivityRecognizer() {
        return appModule.getActivityRecognizer();
    }

    /**
     * Returns the module's AppLogger from getLogger(), whatever the method name suggests.
     */
    public static synchronized AppLogger getSleepTimer() {
        return appModule.getLogger();
    }

    public static synchronized WalkmanManager getWalkmanManager() {
        return appModule.getWalkmanManager();
    }

    /**
     * Stops the activity recognizer and cancels the walkman manager before broadcasting. Both
     * calls go through appModule, so this needs a process with a module. LocalBroadcastManager
     * delivers the intent only to receivers registered in this process.
     */
    public static void sendExitNotificationBroadcast() {
        getActivityRecognizer().stop();
        getWalkmanManager().cancel();
        Intent intent = new Intent("com.brarofen.musicx.action.NOTIFICATION_EXIT_CLICK");
        LocalBroadcastManager.getInstance(OksApp.getContext()).sendBroadcast(intent);
    }

    /**
     * ProxySettings gets the registration first. If it returns a non-null intent, that intent is
     * returned and super.registerReceiver is never called. A null result falls back to normal
     * registration.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Intent intent = ProxySettings.sendProxyChangeIntent(this, receiver, filter);
        if (intent == null) {
            return super.registerReceiver(receiver, filter);
        } else {
            return intent;
        }
    }
}
