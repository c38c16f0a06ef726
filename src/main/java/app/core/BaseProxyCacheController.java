/*
 * Runs a local caching proxy and points the app's HTTP proxy setting at it, as a base that
 * subclasses complete. The constructor prepares the download directory with a .nomedia marker,
 * then creates the cache manager with this object as its listener. startProxyServer and
 * applyHttpHost report their outcome through the listener callbacks below, which set
 * proxyServerStarted and httpHostSet. Those flags make repeated calls return at once and let
 * release undo only what was set up. Subclasses supply the host to proxy through and the pause
 * between failed start attempts.
 */
package app.core;

import android.content.Context;

import com.brarofen.p4.webdownload.PhoenixProxyCacheManager;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper;
import com.brarofen.p4.webdownload.strategy.DynamicStrategy;
import com.brarofen.p4.webdownload.util.ProxySettings;
import com.brarofen.p4.webdownload.util.WebDownloadLogHelper;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.http.HttpHost;

/**
 * <pre>
 * 主要是
 * 1、启动和停止phoenix代理server
 * 2、phoenix代理的设置应用和清理
 * 3、phoenix代理缓存的初始化
 * </pre>
 */
public abstract class BaseProxyCacheController implements ProxySettings.StartProxyListener,
    PhoenixProxyCacheManager.PhoenixProxyCacheListener {

  protected final Context appContext;

  // 缓存配置
  protected final WebDownloadCacheManager proxyConfig;

  protected final PhoenixProxyCacheManager cacheManager;

  // running status
  protected boolean proxyServerStarted = false;
  protected boolean httpHostSet = false;
  private ProxyConnection proxyConnection;

  protected BaseProxyCacheController(Context context) {
    // A plain file sitting at the directory path would make mkdirs fail, so it is deleted first.
    File file = new File(WebDownloadPaths.getWebDownloadPath());

    // 若同名文件存在，则删除
    if (file.exists() && file.isFile()) {
      file.delete();
    }

    if (!file.exists()) {
      file.mkdirs();
    }

    // The .nomedia marker tells Android media scanners to skip this directory; a failure to create
    // it is only printed.
    File noMedia = new File(file, ".nomedia");
    if (!noMedia.exists()) {
      try {
        noMedia.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    this.appContext = context.getApplicationContext();

    this.cacheManager = new PhoenixProxyCacheManager(context.getApplicationContext(), this);

    this.proxyConfig = WebDownloadCacheManager.getInstance(context);
  }


  /**
   * Throws when called on the main thread, so callers must run it on a worker thread.
   */
  protected synchronized void startProxyServer() {
    if (WebCacheUtils.isMainThread()) {
      throw new IllegalStateException("Cannot call in UI thread.");
    }
    // When the proxy is already running, the success callback is fired again instead of starting a
    // second proxy.
    if (proxyServerStarted) {
      onProxyServerStartSuccess();
      return;
    }

    // Allows up to four attempts (i = 0 to 3). waitForRetry runs after every failed attempt,
    // including the last one before giving up.
    for (int i = 0; i <= 3; i++) {


      proxyConnection = ProxySettings.startLocalProxy(this.cacheManager, this.getHttpHost());
      if (proxyConnection == null) {
        waitForRetry();
      } else {
        break;
      }
    }

    if (proxyConnection == null) {
      onProxyServerStartFailed();
      return;
    }
    onProxyServerStartSuccess();

  }


  protected synchronized void stopProxyServer() {
    if (WebCacheUtils.isMainThread()) {
      throw new IllegalStateException("Cannot call in UI thread.");
    }
    // The connection is nulled so a later start builds a fresh one; the flag is reset even when no
    // connection existed.
    if (proxyConnection != null) {
      proxyConnection.stop();
      proxyConnection = null;
    }
    proxyServerStarted = false;
  }


  protected synchronized void applyHttpHost() {
    if (httpHostSet) {
      onProxyHttpHostSetSuccess();
      return;
    }
    // The result of setProxy decides which callback runs, and that callback records httpHostSet.
    if (ProxySettings.setProxy(this.appContext, this.getHttpHost())) {
      onProxyHttpHostSetSuccess();
    } else {
      onProxyHttpHostSetFailed();
    }

  }


  protected synchronized void clearHttpHost() {
    // Only clears a proxy setting that this controller applied.
    if (httpHostSet) {
      ProxySettings.clearProxy(this.appContext);
      httpHostSet = false;
    }

  }

  /**
   * Withdraws the app's proxy setting before stopping the server behind it. stopProxyServer
   * rejects the main thread, so release must also be called off the main thread.
   */
  public void release() {
    clearHttpHost();
    stopProxyServer();
  }


  @Override
  public void onProxyServerStartSuccess() {

    proxyServerStarted = true;
  }


  @Override
  public void onProxyServerStartFailed() {
    proxyServerStarted = false;
  }


  @Override
  public void onProxyHttpHostSetSuccess() {
    httpHostSet = true;
  }


  @Override
  public void onProxyHttpHostSetFailed() {
    httpHostSet = false;
  }


  @Override
  public void onProxyCacheError(String resourceUrl, WebDownloadLogHelper.ErrorType errorType,
      String errorMsg) {
    // This impl can do nothing
  }


  /**
   * Looks up the strategy from the page columns alone. IO and URI errors are printed and yield
   * null, so callers must handle a missing strategy.
   */
  @Override
  public DynamicStrategy getPageDynamicStrategy(WebDownloadDatabaseHelper.PageColumns columns,
      String url) {
    try {
      return StrategyManager.getStrategy(appContext, columns);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
    return null;
  }


  // 代理启动失败后，重试前调用
  protected abstract void waitForRetry();

  protected abstract HttpHost getHttpHost();

}
