package com.brarofen.base.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brarofen.base.config.GlobalConfig;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Facts about the device, the OS and this package.
 */
public final class SystemUtil {

  private SystemUtil() {}

  /** True if the OS API level is at least the given one. */
  public static boolean aboveApiLevel(int level) {
    return Build.VERSION.SDK_INT >= level;
  }

  private static PackageInfo packageInfo(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

  /** This package's version code, 0 if unknown. */
  public static int getVersionCode(Context context) {
    PackageInfo info = packageInfo(context);
    return info == null ? 0 : info.versionCode;
  }

  /** This package's version name, "" if unknown. */
  public static String getVersionName(Context context) {
    PackageInfo info = packageInfo(context);
    return info == null || info.versionName == null ? "" : info.versionName;
  }

  /** The app's cache directory on external storage, or null when that storage is not mounted. */
  public static File getDeviceExternalCacheDir() {
    Context context = GlobalConfig.getAppContext();
    if (context == null
        || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      return null;
    }
    return context.getExternalCacheDir();
  }

  private static File externalStorage() {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
        ? Environment.getExternalStorageDirectory() : null;
  }

  private static long totalBytes(File dir) {
    if (dir == null || !dir.exists()) {
      return 0;
    }
    StatFs stat = new StatFs(dir.getPath());
    return stat.getBlockCountLong() * stat.getBlockSizeLong();
  }

  private static long availableBytes(File dir) {
    if (dir == null || !dir.exists()) {
      return 0;
    }
    StatFs stat = new StatFs(dir.getPath());
    return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
  }

  public static long getTotalInternalMemorySize() {
    return totalBytes(Environment.getDataDirectory());
  }

  public static long getTotalExternalMemorySize() {
    return totalBytes(externalStorage());
  }

  public static long getAvailableInternalStorage() {
    return availableBytes(Environment.getDataDirectory());
  }

  public static long getAvailableExternalStorage() {
    return availableBytes(externalStorage());
  }

  /** The phone's IMEI, "" when there is none or it may not be read. */
  public static String getImei(Context context) {
    try {
      TelephonyManager manager =
          (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      String imei = manager == null ? null : manager.getDeviceId();
      return imei == null ? "" : imei;
    } catch (SecurityException e) {
      return "";
    }
  }

  /** The Wi-Fi MAC address, "" when unknown. */
  public static String getMacAddress(Context context) {
    WifiInfo info = wifiInfo(context);
    String mac = info == null ? null : info.getMacAddress();
    return mac == null ? "" : mac;
  }

  public static String getSecureAndroidID(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  private static WifiInfo wifiInfo(Context context) {
    try {
      WifiManager manager =
          (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      return manager == null ? null : manager.getConnectionInfo();
    } catch (SecurityException e) {
      return null;
    }
  }

  /** The SSID of the Wi-Fi network in use, without quotes; "" off Wi-Fi. */
  public static String getWifiSSID(Context context) {
    if (!NetworkUtil.isWifiConnected(context)) {
      return "";
    }
    WifiInfo info = wifiInfo(context);
    String ssid = info == null ? null : info.getSSID();
    if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
      return "";
    }
    if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
      ssid = ssid.substring(1, ssid.length() - 1);
    }
    return ssid;
  }

  /** True while audio is routed to a Bluetooth device. */
  public static boolean isBluetoothAudioConnected(Context context) {
    AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    return manager != null && (manager.isBluetoothA2dpOn() || manager.isBluetoothScoOn());
  }

  /** The name of the current process, null if it cannot be found. */
  public static String getProcessName(Application application) {
    if (aboveApiLevel(Build.VERSION_CODES.P)) {
      return Application.getProcessName();
    }
    ActivityManager manager =
        (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processes =
        manager == null ? null : manager.getRunningAppProcesses();
    if (processes != null) {
      int pid = android.os.Process.myPid();
      for (ActivityManager.RunningAppProcessInfo process : processes) {
        if (process.pid == pid) {
          return process.processName;
        }
      }
    }
    return null;
  }

  /** Appends this app's name and version to the WebView's user agent, once. */
  public static void addWandoujiaInUserAgent(WebView webView) {
    Context context = webView.getContext();
    WebSettings settings = webView.getSettings();
    String token = context.getPackageName() + "/" + getVersionName(context);
    String userAgent = settings.getUserAgentString();
    if (userAgent == null) {
      userAgent = "";
    }
    if (!userAgent.contains(token)) {
      settings.setUserAgentString(userAgent.length() == 0 ? token : userAgent + " " + token);
    }
  }

  private static String systemProperty(String key) {
    try {
      Class<?> clazz = Class.forName("android.os.SystemProperties");
      Method get = clazz.getMethod("get", String.class, String.class);
      return (String) get.invoke(null, key, "");
    } catch (Exception e) {
      return "";
    }
  }

  /** True on Xiaomi's MIUI. */
  public static boolean isMIUI() {
    return systemProperty("ro.miui.ui.version.name").length() > 0
        || "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
  }

  /** True on a Smartisan phone. */
  public static boolean isSmartisan() {
    return "smartisan".equalsIgnoreCase(Build.MANUFACTURER)
        || "smartisan".equalsIgnoreCase(Build.BRAND);
  }

  /** True on a Huawei G520. */
  public static boolean isHuaWeiG520() {
    return "huawei".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL != null
        && Build.MODEL.toUpperCase().contains("G520");
  }
}
