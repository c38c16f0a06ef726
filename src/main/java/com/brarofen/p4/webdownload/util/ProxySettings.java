/*
 * Routes the app's HTTP and HTTPS traffic through a local proxy on the loopback address.
 * startLocalProxy starts a LocalProxyServer and waits until it accepts connections. setProxy then
 * points JVM system properties and the WebView network stack at that proxy, choosing a reflective
 * path by SDK level, and clearProxy repeats the same dispatch with an empty host and port 0. The
 * paths for 4.0 to 4.4 first make sure a WebView has been built on the main thread, which is
 * coordinated through the shared lock and webViewReady flag. The two static port fields feed the
 * host, address and URL helpers, and the randomize methods keep them different from each other.
 */
package com.brarofen.p4.webdownload.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.os.Parcelable;
import android.util.ArrayMap;
import android.webkit.WebView;

import com.brarofen.base.log.Log;
import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.p4.webdownload.PhoenixProxyCacheManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Random;

import app.core.LocalProxyServer;
import app.core.ProxyConnection;
import app.core.UrlNormalizer;
import app.core.ProxyLocalServerManager;
import app.core.ProxyServerHandler;
import app.core.WebViewInitRunnable;
import app.core.ProxyChangeDispatcher;
import app.core.WebDownloadPaths;
import app.core.WebCacheUtils;

import org.apache.http.HttpHost;
import org.jboss.netty.channel.ChannelException;

public class ProxySettings {
  /**
   * Callbacks for two stages: starting the local server, and pointing traffic at it. Each stage
   * has a success and a failure callback.
   */
  public static interface StartProxyListener {
    public void onProxyServerStartSuccess();

    public void onProxyServerStartFailed();

    public void onProxyHttpHostSetSuccess();

    public void onProxyHttpHostSetFailed();
  }

  /**
   * Primary local proxy port. getLocalHttpHost, getLocalProxyAddress, getLocalProxyUrl and
   * sendProxyChangeIntent read it, and randomizePrimaryPort replaces it.
   */
  private static int primaryPort = 8293;
  /**
   * Secondary local proxy port, used for listed processes in sendProxyChangeIntent.
   * pickRandomPort's second argument keeps it different from primaryPort.
   */
  private static int secondaryPort = 8294;
  /**
   * Becomes true once a WebView has been constructed. ensureWebViewInitialized reads it under lock
   * and blocks background callers until it is true.
   */
  private static boolean webViewReady = false;

  /**
   * Monitor for webViewReady. getLock exposes it so other classes can synchronize and notify on
   * the same object.
   */
  private static Object lock = new Object();

  public static Object getLock() {
    return  lock;
  }

  /**
   * Returns the value just assigned. It neither takes lock nor notifies, so a thread waiting in
   * ensureWebViewInitialized wakes only if some caller also calls notifyAll on getLock() inside a
   * synchronized block.
   */
  public static boolean setWebViewReady(boolean ready) {
    return webViewReady = ready;
  }

  /**
   * Starts a LocalProxyServer on proxyHost's port, backed by proxyCacheManager. It returns the
   * server only once a plain TCP connect to proxyHost succeeds, and returns null if start throws
   * ChannelException or the port never accepts. The host name is used only for that readiness
   * probe.
   */
  public static ProxyConnection startLocalProxy(PhoenixProxyCacheManager proxyCacheManager,
      HttpHost proxyHost) {
    UrlNormalizer.initialize();
    ProxyLocalServerManager proxyLocalServerManager = new ProxyLocalServerManager();
    ProxyServerHandler serverHandler = new ProxyServerHandler(proxyLocalServerManager);
    ProxyConnection p = new LocalProxyServer(proxyHost.getPort(), serverHandler, proxyCacheManager);
    try {
      // A ChannelException is turned into a null return after a best-effort stop. Other runtime
      // exceptions from start propagate to the caller.
      p.start(true, false);
    } catch (ChannelException e) {
      try {
        p.stop();
      } catch (RuntimeException e1) {
        e1.printStackTrace();
      }
      return null;
    }
    // Ensure the proxy is really up and running
    int numRetries = 0;
    InetSocketAddress ia =  new InetSocketAddress(
        proxyHost.getHostName(), proxyHost.getPort());
    // Makes up to 51 connect attempts (retries 0 through 50), sleeping 50 ms after each failure.
    // That adds up to at least about 2.5 s of waiting before giving up.
    while (numRetries <= 50) {
      Socket s = new Socket();
      try {
        s.connect(ia);
        // The finally block still closes the probe socket before the server is returned; only the
        // connection check matters.
        return p;
      } catch (IOException e) {
        try {
          // Closing here and again in finally is harmless, because closing an already closed
          // Socket has no effect.
          s.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
        try {
          // An interrupt only cuts this sleep short; the retry still counts toward the limit.
          Thread.sleep(50);
        } catch (InterruptedException ex) {
          // ignore
        }
        numRetries += 1;
      } finally {
        try {
          s.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
    }

    // Stops the server whose port never accepted, so a half-started server is not left running.
    p.stop();
    return null;
  }

  /**
   * Undoes setProxy. The system properties become empty strings, so getProxyHost and getProxyPort
   * then return "". The same SDK dispatch runs with host "" and port 0. The result is true only
   * when the chosen path reports success.
   */
  public static boolean clearProxy(Context context) {
    // Clear the system proxy properties
    setSystemProxyProperties("", "");
    try {
      // API 14–15 uses setProxyForAndroid40, 16–18 uses setProxyForAndroid41, and 19 uses
      // setProxyForAndroid44. Everything above 19, including 20, uses ProxyInfo.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // 4.0+
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) { // 4.0 ~ 4.0.4
          return setProxyForAndroid40(context, "", 0);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) { // 4.1 ~ 4.3
          return setProxyForAndroid41(context, "", 0);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) { // 4.4 ~ 4.4.4
          return setProxyForAndroid44(context, "", 0, "android.app.Application");
        } else {
          return setProxyWithProxyInfo(context, "", 0);
        }
      } else { // < 4.0
        // Below 4.0 the proxy lives in the webkit request queue's mProxyHost field; setting it to
        // null removes it. If no queue is found, the method falls through and returns false.
        Object requestQueueObject = getWebkitRequestQueue(context.getApplicationContext());
        if (requestQueueObject != null) {
          setPrivateField(requestQueueObject, "mProxyHost", null);
          return true;
        }
      }
    } catch (Exception e) {
      // Reflection failures from any branch end here and give false.
      Log.e("ProxySettings", "error setting up webkit proxying", e);
    }
    return false;
  }

  public static boolean setProxy(Context context, HttpHost host) {
    // Set system properties with given host and port
    setSystemProxyProperties(host.getHostName(), String.valueOf(host.getPort()));

    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // 4.0+
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) { // 4.0 ~ 4.0.4
          return setProxyForAndroid40(context, host.getHostName(), host.getPort());
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) { // 4.1 ~ 4.3
          return setProxyForAndroid41(context, host.getHostName(), host.getPort());
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) { // 4.4 ~ 4.4.4
          return setProxyForAndroid44(context, host.getHostName(), host.getPort(), "android.app.Application");
        } else {
          return setProxyWithProxyInfo(context, host.getHostName(), host.getPort());
        }
      } else { // < 4.0
        Object requestQueueObject = getWebkitRequestQueue(context.getApplicationContext());
        if (requestQueueObject != null) {
          setPrivateField(requestQueueObject, "mProxyHost", host);
          return true;
        }
      }
    } catch (Exception e) {
      Log.e("ProxySettings", "error setting up webkit proxying", e);
    }
    return false;
  }

  /**
   * Reads the static BrowserFrame.sJavaBridge and calls its updateProxy with a ProxyProperties for
   * the host and port. A WebView is created first so that this bridge has been set up when it is
   * read.
   */
  private static boolean setProxyForAndroid40(Context context, String hostname, int port) {
    ProxySettings.ensureWebViewInitialized(context);

    try {
      Log.d("ProxySettings", "Setting proxy with 4.0 API.");

      Class jwcjbClass = Class.forName("android.webkit.JWebCoreJavaBridge");
      Class proxyPropertiesClass = Class.forName("android.net.ProxyProperties");
      Class browserFrameClass = Class.forName("android.webkit.BrowserFrame");

      Method updateProxyInstance = jwcjbClass.getDeclaredMethod("updateProxy", proxyPropertiesClass);

      Field bridgeField = browserFrameClass.getDeclaredField("sJavaBridge");
      bridgeField.setAccessible(true);
      Object javaBridge = bridgeField.get(null);

      Constructor proxyPropertiesConstructor = proxyPropertiesClass.getConstructor(
              new Class[]{ String.class, Integer.TYPE, String.class });
      // The third constructor argument is the exclusion list; null means no host bypasses the
      // proxy.
      Object proxyPropertiesInstance = proxyPropertiesConstructor.newInstance(
              new Object[]{ hostname, port, null });

      updateProxyInstance.invoke(javaBridge, new Object[]{ proxyPropertiesInstance });
      Log.d("ProxySettings", "Setting proxy with 4.0 API successful!");
      return true;
    } catch (Exception e) {
      Log.e("ProxySettings", "failed to set HTTP proxy: " + e);
    }
    return false;
  }

  /**
   * Has the same effect as setProxyForAndroid40, with verbose logging. Any failure returns false.
   */
  private static boolean setProxyForAndroid41(Context context, String hostname, int port) {
    ensureWebViewInitialized(context);

    Log.v("ProxySettings", "Setting proxy with 4.1 - 4.3 API.");

    try {
      Class webviewClass = Class.forName("android.webkit.BrowserFrame");
      Class jwcjbClass = Class.forName("android.webkit.JWebCoreJavaBridge");
      Class proxyPropertiesClass = Class.forName("android.net.ProxyProperties");

      Field f = webviewClass.getDeclaredField("sJavaBridge");
      f.setAccessible(true);
      Object javaBridge = f.get(null); // Get the current value of sJavaBridge

      Constructor proxyPropertiesConstructor = proxyPropertiesClass.getConstructor(
              new Class[]{ String.class, Integer.TYPE, String.class });
      Object proxyPropertiesInstance = proxyPropertiesConstructor.newInstance(
              new Object[]{ hostname, port, null });

      Method m = jwcjbClass.getDeclaredMethod("updateProxy",
              new Class[]{ proxyPropertiesClass });
      m.invoke(javaBridge, new Object[]{ proxyPropertiesInstance });
    } catch (Exception e) {
      Log.e("ProxySettings", "Setting proxy with >= 4.1 API failed with error: " + e.getMessage());
      return false;
    }

    Log.v("ProxySettings", "Setting proxy with 4.1 - 4.3 API successful!");
    return true;
  }

  /**
   * Hands a synthetic PROXY_CHANGE intent straight to each receiver registered in this app whose
   * class name contains ProxyChangeListener, calling onReceive on it directly. It finds them
   * through LoadedApk.mReceivers, read from the object named by someClass, and puts a
   * ProxyProperties in the "proxy" extra. It returns true even when no receiver matched.
   */
  @SuppressLint("NewApi")
  private static boolean setProxyForAndroid44(Context context, String hostname, int port, String someClass) {
    ensureWebViewInitialized(context);

    Log.v("ProxySettings", "Setting proxy with >= 4.4 API.");

    Context appContext = context.getApplicationContext(); // Ensure we use an app context
    // Iterate over all registered receivers and notify the ProxyChangeListener ones
    // with a android.intent.action.PROXY_CHANGE intent.

    try {
      Class contextImplClass = Class.forName(someClass);
      // getField only finds public fields, including inherited ones. A NoSuchFieldException lands
      // in the catch blocks below and makes the method return false.
      Field loadedApkField = contextImplClass.getField("mLoadedApk");
      loadedApkField.setAccessible(true);

      Object loadedApkObject = loadedApkField.get(appContext);

      Class loadedApkClass = Class.forName("android.app.LoadedApk");
      Field receiversField = loadedApkClass.getDeclaredField("mReceivers");
      receiversField.setAccessible(true);

      // Each value is a map whose keys are the registered receivers; only those keys are used.
      ArrayMap receivers = (ArrayMap) receiversField.get(loadedApkObject);
      for (Object receiverMap : receivers.values()) {
        for (Object rec : ((ArrayMap) receiverMap).keySet()) {
          Class clazz = rec.getClass();
          if (clazz.getName().contains("ProxyChangeListener")) {
            Method onReceiveMethod = clazz.getDeclaredMethod(
                    "onReceive",
                    new Class[]{ Context.class, Intent.class });


            Intent intent = new Intent("android.intent.action.PROXY_CHANGE");

            Class proxyPropertiesClass = Class.forName("android.net.ProxyProperties");
            Constructor proxyPropertiesConstructor = proxyPropertiesClass.getConstructor(
                    new Class[]{ String.class, Integer.TYPE, String.class });
            proxyPropertiesConstructor.setAccessible(true);
            Object proxyPropertiesInstance = proxyPropertiesConstructor.newInstance(
                    new Object[]{ hostname, port, null });

            intent.putExtra("proxy", (Parcelable) proxyPropertiesInstance);
            onReceiveMethod.invoke(rec, appContext, intent);
          }
        }
      }
      Log.v("ProxySettings", "Setting proxy with >= 4.4 API successful!");
      return true;

    } catch (ClassNotFoundException e) {
      StringWriter errors = new StringWriter();
      e.printStackTrace(new PrintWriter(errors));
      String stackTrace = errors.toString();
      Log.v("ProxySettings", e.getMessage());
      Log.v("ProxySettings", stackTrace);
    } catch (NoSuchFieldException e) {
      StringWriter errors = new StringWriter();
      e.printStackTrace(new PrintWriter(errors));
      String stackTrace = errors.toString();
      Log.v("ProxySettings", e.getMessage());
      Log.v("ProxySettings", stackTrace);
    } catch (IllegalAccessException e) {
      StringWriter errors = new StringWriter();
      e.printStackTrace(new PrintWriter(errors));
      String stackTrace = errors.toString();
      Log.v("ProxySettings", e.getMessage());
      Log.v("ProxySettings", stackTrace);
    } catch (IllegalArgumentException e) {
      StringWriter errors = new StringWriter();
      e.printStackTrace(new PrintWriter(errors));
      String stackTrace = errors.toString();
      Log.v("ProxySettings", e.getMessage());
      Log.v("ProxySettings", stackTrace);
    } catch (NoSuchMethodException e) {
      StringWriter errors = new StringWriter();
      e.printStackTrace(new PrintWriter(errors));
      String stackTrace = errors.toString();
      Log.v("ProxySettings", e.getMessage());
      Log.v("ProxySettings", stackTrace);
    } catch (InvocationTargetException e) {
      StringWriter errors = new StringWriter();
      e.printStackTrace(new PrintWriter(errors));
      String stackTrace = errors.toString();
      Log.v("ProxySettings", e.getMessage());
      Log.v("ProxySettings", stackTrace);
    } catch (InstantiationException e) {
      StringWriter errors = new StringWriter();
      e.printStackTrace(new PrintWriter(errors));
      String stackTrace = errors.toString();
      Log.v("ProxySettings", e.getMessage());
      Log.v("ProxySettings", stackTrace);
    }

    return false;
  }

  /**
   * Uses the same receiver walk as setProxyForAndroid44, but builds an android.net.ProxyInfo under
   * the PROXY_INFO extra. It does not wait for a WebView first. Any exception is printed and the
   * method returns false.
   */
  public static boolean setProxyWithProxyInfo(Context context, String hostname, int port) {
    try{
      Context appContext = context.getApplicationContext(); // Ensure we use an app context

      Class contextImplClass = Class.forName("android.app.Application");
      // getDeclaredField looks only at fields Application itself declares, unlike the getField
      // lookup in setProxyForAndroid44.
      Field loadedApkField = contextImplClass.getDeclaredField("mLoadedApk");
      loadedApkField.setAccessible(true);

      Object loadedApkObject = loadedApkField.get(appContext);

      Class loadedApkClass = Class.forName("android.app.LoadedApk");
      Field receiversField = loadedApkClass.getDeclaredField("mReceivers");
      receiversField.setAccessible(true);

      ArrayMap receivers = (ArrayMap) receiversField.get(loadedApkObject);

      for (Object receiverMap : receivers.values()) {
        for (Object rec : ((ArrayMap) receiverMap).keySet()) {
          Class clazz = rec.getClass();
          if (clazz.getName().contains("ProxyChangeListener")) {
            Method onReceiveMethod = clazz.getDeclaredMethod(
                    "onReceive",
                    new Class[]{ Context.class, Intent.class });


            Intent intent = new Intent("android.intent.action.PROXY_CHANGE");

            Class proxyPropertiesClass = Class.forName("android.net.ProxyInfo");
            Constructor proxyPropertiesConstructor = proxyPropertiesClass.getConstructor(
                    new Class[]{ String.class, Integer.TYPE, String.class });
            proxyPropertiesConstructor.setAccessible(true);
            Object proxyPropertiesInstance = proxyPropertiesConstructor.newInstance(
                    new Object[]{ hostname, port, null });

            intent.putExtra("android.intent.extra.PROXY_INFO", (Parcelable) proxyPropertiesInstance);
            onReceiveMethod.invoke(rec, appContext, intent);
          }
        }
      }
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Returns at once when webViewReady is set. On the main thread it builds the WebView itself. On
   * any other thread it posts WebViewInitRunnable to the main handler and blocks until
   * webViewReady is true and lock is notified, so calling it from a background thread while the
   * main thread is blocked never returns.
   */
  private static void ensureWebViewInitialized(Context context) {
    // Ensure the webview is initialized
    synchronized (lock) {
      if (webViewReady) {
        return;
      }
    }

    // Only the side effect of constructing a WebView is needed, so the instance is destroyed right
    // away.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      WebView webView = new WebView(context);
      webView.destroy();

      synchronized (lock) {
        webViewReady = true;
        // notifyAll wakes every background caller that is waiting below.
        lock.notifyAll();
      }
    } else {
      WebCacheUtils.getMainHandler().post(new WebViewInitRunnable(context));

      synchronized (lock) {
        // Re-checking the flag in a loop handles wake-ups that arrive before the flag is set.
        // Interrupts are swallowed, so they cannot end the wait.
        while (!webViewReady) {
          try {
            lock.wait();
          } catch (InterruptedException e) {
            // ignore
          }
        }
      }
    }
  }

  /**
   * HTTP and HTTPS always get the same host and port. System.setProperty throws
   * NullPointerException on a null value, so host and port must not be null.
   */
  private static void setSystemProxyProperties(String host, String port) {
    System.setProperty("http.proxyHost", host);
    System.setProperty("http.proxyPort", port);
    System.setProperty("https.proxyHost", host);
    System.setProperty("https.proxyPort", port);
  }

  public static String getProxyHost() {
    // Returns "" both when the property was never set and after clearProxy.
    return System.getProperty("http.proxyHost", "");
  }

  public static String getProxyPort() {
    return System.getProperty("http.proxyPort", "");
  }

  /**
   * Only finds fields declared on the runtime class itself, not inherited ones.
   */
  private static Object getPrivateField(Object instance, String fieldName) throws IllegalAccessException,
          NoSuchFieldException {
    Field f = instance.getClass().getDeclaredField(fieldName);
    f.setAccessible(true);
    return f.get(instance);
  }

  /**
   * Calls the static Network.getInstance(context) and reads its mRequestQueue field. Class.forName
   * throws instead of returning null, so a missing class reaches the caller as
   * ClassNotFoundException.
   */
  public static Object getWebkitRequestQueue(Context context)
          throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException,
          NoSuchMethodException, InvocationTargetException {
    Object requestQueueObject = null;
    Class<?> networkClass = Class.forName("android.webkit.Network");
    if (networkClass != null) {
      Object networkObject = invokeMethod(networkClass, "getInstance",
              new Object[] { context }, Context.class);
      if (networkObject != null) {
        requestQueueObject = getPrivateField(networkObject, "mRequestQueue");
      }
    }
    return requestQueueObject;
  }

  /**
   * Passing a Class as object looks up and invokes a static method on it. getMethod finds only
   * public methods. With no types given the varargs array is empty, which selects the no-argument
   * method just as the null branch does.
   */
  private static Object invokeMethod(Object object, String methodName, Object[] params,
                                     Class<?>... types) throws IllegalAccessException,
          NoSuchMethodException, InvocationTargetException {
    Class<?> c = object instanceof Class ? (Class<?>) object : object.getClass();
    Object out = null;
    if (types != null) {
      Method method = c.getMethod(methodName, types);
      out = method.invoke(object, params);
    } else {
      Method method = c.getMethod(methodName);
      out = method.invoke(object);
    }
    return out;
  }

  /**
   * Has the same declared-field lookup limits as getPrivateField.
   */
  private static void setPrivateField(Object instance, String fieldName, Object value)
          throws IllegalAccessException, NoSuchFieldException {
    Field f = instance.getClass().getDeclaredField(fieldName);
    f.setAccessible(true);
    f.set(instance, value);
  }

  /**
   * Builds a PROXY_CHANGE intent pointing at a local proxy port and posts its delivery to
   * broadcastReceiver on the main thread. It returns null unless the API check passes, filter is
   * non-null, and the filter's first action is PROXY_CHANGE.
   */
  public static Intent sendProxyChangeIntent(final Application application,
      final BroadcastReceiver broadcastReceiver, IntentFilter filter) {
    if (!SystemUtil.aboveApiLevel(Build.VERSION_CODES.LOLLIPOP) || filter == null ||
        !"android.intent.action.PROXY_CHANGE".equals(filter.getAction(0))) {
      return null;
    }

    String processName = SystemUtil.getProcessName(application);
    HttpHost hostToInsert;
    // One fixed process name gets the primary port. Other processes get the secondary port only
    // when WebDownloadPaths.getPendingUrls lists their process name; otherwise the method returns
    // null.
    if (("com.brarofen.framework.webdownload.musicx").equals(processName)) {
      hostToInsert = getLocalHttpHost();
    } else {
      List<String> pendingList = WebDownloadPaths.getPendingUrls();
      if (CollectionUtils.isEmpty(pendingList) || !pendingList.contains(processName)) {
        return null;
      }
      hostToInsert = getSecondaryHttpHost();
    }

    try {
      // Loading ProxyProperties is only attempted, and a failure is just printed; the intent below
      // uses ProxyInfo either way.
      Class.forName("android.net.ProxyProperties");
    } catch (Throwable t) {
      t.printStackTrace();
    }

    try {
      final Intent intent = new Intent("android.intent.action.PROXY_CHANGE");
      Class proxyPropertiesClass = Class.forName("android.net.ProxyInfo");
      Constructor proxyPropertiesConstructor = proxyPropertiesClass.getConstructor(
              new Class[]{ String.class, Integer.TYPE, String.class });
      proxyPropertiesConstructor.setAccessible(true);
      Object proxyPropertiesInstance = proxyPropertiesConstructor.newInstance(
              new Object[]{hostToInsert.getHostName(), hostToInsert.getPort(), null});

      intent.putExtra("android.intent.extra.PROXY_INFO", (Parcelable) proxyPropertiesInstance);
      // The intent is returned before the posted dispatch has run. Any Throwable while building it
      // gives null.
      WebCacheUtils.getMainHandler().post(new ProxyChangeDispatcher(
          broadcastReceiver, application, intent));
      return intent;
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return null;
  }

  /**
   * The host of the proxy the device's network uses, "" when none.
   */
  public static String getNetworkProxyHost() {
    String host = android.net.Proxy.getDefaultHost();
    return host == null ? "" : host;
  }

  /**
   * The port of the proxy the device's network uses, -1 when none.
   */
  public static int getNetworkProxyPort() {
    return android.net.Proxy.getDefaultPort();
  }

  public static String getLocalHost() {
    // Loopback address, so the proxies are reachable only from this device.
    return "127.0.0.1";
  }

  public static HttpHost getLocalHttpHost() {
    return new HttpHost(getLocalHost(), primaryPort);
  }

  public static String getLocalProxyAddress() {
    return getLocalHost() + ":" + primaryPort;
  }

  public static String getLocalProxyUrl() {
    return "http://" + getLocalProxyAddress() + "/";
  }

  public static void randomizePrimaryPort() {
    // A server already started on the old port keeps it; hosts and URLs built afterwards use the
    // new value.
    primaryPort = pickRandomPort(primaryPort, secondaryPort);
  }

  public static HttpHost getSecondaryHttpHost() {
    return new HttpHost(getLocalHost(), secondaryPort);
  }

  public static int getSecondaryPort() {
    return secondaryPort;
  }

  public static String getSecondaryProxyAddress() {
    return getLocalHost() + ":" + secondaryPort;
  }

  public static String getSecondaryProxyUrl() {
    return "http://" + getSecondaryProxyAddress() + "/";
  }

  public static void randomizeSecondaryPort() {
    // Draws a new secondary port that differs from primaryPort, mirroring randomizePrimaryPort.
    secondaryPort = pickRandomPort(secondaryPort, primaryPort);
  }

  /**
   * Returns a port in [port + 1, 0xfffe] that also differs from port2. The bound 0xffff - port
   * keeps every draw below 0xffff. For port 8293 the draw spans 8293 to 65534, and 8293 itself is
   * redrawn, so each call moves the port upward; from the top of that range it draws again from
   * 1024 up.
   */
  private static int pickRandomPort(int port, int port2) {
    int rpNumber;
    Random random = new Random();
    // Resets at 0xfffd and above. At 0xfffe the bound 0xffff - port would be 1, so every draw
    // would equal port and the loop would never end. Above 0xffff the bound would be negative and
    // nextInt would throw.
    if (port >= 0xfffe - 1) {
      port = 1024;
    }
    while (true) {
      rpNumber = port + random.nextInt(0xffff - port);
      // The empty branch draws again whenever the candidate equals the current or the other port.
      if (rpNumber == port || rpNumber == port2) {
      } else if (rpNumber < 0xffff) {
        break;
      }
    }
    return rpNumber;
  }
}
