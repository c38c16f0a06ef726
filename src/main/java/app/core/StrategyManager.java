/*
 * Fetches, stores and loads the dynamic URL rule strategies used by the web download cache.
 * fetchStrategy and the Wi-Fi task build a rules-service URL; fetchStrategyFromUrl downloads the
 * JSON, compares its version with the cached row and then saves a new file and row, replaces the
 * old ones, or keeps the local entry. loadStrategy turns an identity and version back into a
 * DynamicStrategy, preferring a debug file or bundled asset over the cached file. updateStrategy
 * then re-indexes a page's resources against a newer minor version. Versions are "major.minor"
 * strings parsed by the nested Version class.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.brarofen.base.log.Log;
import com.brarofen.base.utils.IOUtils;
import com.brarofen.base.utils.ThreadPool;
import com.google.gson.JsonSyntaxException;
import com.brarofen.p4.webdownload.cache.WebDownloadDatabaseHelper;
import com.brarofen.p4.webdownload.strategy.DynamicStrategy;
import com.brarofen.p4.webdownload.strategy.DynamicStrategyApiModel;
import com.brarofen.rpc.http.client.PhoenixHttpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class StrategyManager {

  /**
   * Synchronized on the class, so concurrent callers read the cached strategy one at a time; a
   * null page returns null without touching the cache manager.
   */
  public static synchronized DynamicStrategy getStrategy(Context context,
      WebDownloadDatabaseHelper.PageColumns page) throws IOException, URISyntaxException {
    if (page == null) {
      return null;
    }
    return WebDownloadCacheManager.getInstance(context).getDynamicStrategy(page);
  }


  /**
   * 加载指定版本的策略文件
   *
   * 主版本号相同且次版本号更新时，更新缓存库中resource对应的策略索引以及page的版本号
   */
  public static DynamicStrategy updateStrategy(Context context,
                                               WebDownloadDatabaseHelper.PageColumns page,
                                               WebDownloadDatabaseHelper.StrategyColumn column)
      throws IOException, URISyntaxException {
    if (page == null) return null;

    WebDownloadCacheManager manager = WebDownloadCacheManager.getInstance(context);
    // The strategy is loaded before any version check, so every later return hands back this same
    // object, which is null when no source could be read.
    DynamicStrategy lastStrategy = loadStrategy(context, column.identity, column.version);

    Version ClientVer = new Version(page.strategyVersion);
    Version NewDyVer = new Version(column.version);

    // Re-indexing happens only within one major version when the column's minor is newer: page 1.2
    // with column 1.3 proceeds, while 1.3 with 1.3, or 1.5 with 2.0, returns at once.
    if (ClientVer.major != NewDyVer.major || ClientVer.minor >= NewDyVer.minor) {
      return lastStrategy;
    }

    List<WebDownloadDatabaseHelper.ResourceColumns> resourceLists = manager.getResourceList(page);
    if (resourceLists == null || lastStrategy == null) {
      return lastStrategy;
    }

    for (WebDownloadDatabaseHelper.ResourceColumns resource : resourceLists) {
      //更新策略索引
      int strategyIndex = resource.strategyIndex;
      // Each resource URL is matched again against the new rules, and only resources whose index
      // changed are written back, keyed by URL and page id.
      int newLastStrategyIndex = lastStrategy.getUrlRuleIndexInStrategy(resource.url);
      if (strategyIndex != newLastStrategyIndex) {
        //更新resource
        resource.strategyIndex = newLastStrategyIndex;
        manager.updateResource(resource.url, resource.pageId,
            WebDownloadDatabaseHelper.ResourceColumns.generateContentValues(resource));
      }
    }

    // 更新page的版本号
    // 再次进入流程时，  资源在策略中所对应的索引不会再次扫描
    page.strategyVersion = column.version;
    manager.removePage(page);
    return lastStrategy;
  }


  public static WebDownloadDatabaseHelper.StrategyColumn fetchStrategy(Context context, String source) {
    // Always asks for the latest rules; source is the URL parameter and is otherwise used only in
    // log lines.
    String dyUrl = buildApiUrl(source);
    return fetchStrategyFromUrl(context, source, dyUrl);
  }


  public static void scheduleUpdate(Context context,
                                    WebDownloadDatabaseHelper.PageColumns page) {
    // Returns at once; the fetch runs on the shared thread pool and its result is not handed back
    // to the caller.
    ThreadPool.execute(new WifiStrategyUpdateTask(context, page));
  }

  /**
   * 加载动态策略文件
   */
  public static DynamicStrategy loadStrategy(Context context, String identity, String version) {
    // The debug file or bundled rules.test asset wins whenever either can be opened, so the cached
    // file is read only when both are absent.
    DynamicStrategy strategy = loadDebugOrAssetStrategy(context, identity, version);

    if (strategy != null) {
      return strategy;
    }

    FileReader reader = null;
    try {
      File cacheFile = DynamicStrategy.getCacheFile(identity, version);
      reader = new FileReader(cacheFile);
      strategy = new DynamicStrategy();
      // The cached file holds a JSON array of UrlRules; identity and version come from the
      // arguments, not from the file. A missing file raises FileNotFoundException, an IOException,
      // so null is returned.
      strategy.rules = WebCacheUtils.getGson().fromJson(reader, DynamicStrategy.UrlRules[].class);
      strategy.identity = identity;
      strategy.version = version;
      return strategy;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      if (reader != null) {
        IOUtils.close(reader);
      }
    }
  }

  private static DynamicStrategy loadDebugOrAssetStrategy(Context context, String identity, String version) {
    InputStreamReader reader = null;
    try {
      // A debug file, when present, takes precedence over the asset; if neither opens, the caught
      // IOException yields null and loadStrategy falls back.
      File rulesTest = DynamicStrategy.getDebugCacheFileIfExist();
      if (rulesTest != null) {
        reader = new FileReader(rulesTest);
      } else {
        InputStream is = context.getAssets().open("rules.test");
        reader = new InputStreamReader(is);
      }
      DynamicStrategy strategy = new DynamicStrategy();
      strategy.rules = WebCacheUtils.getGson().fromJson(reader, DynamicStrategy.UrlRules[].class);
      strategy.identity = identity;
      strategy.version = version;
      return strategy;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      IOUtils.close(reader);
    }
  }

  /**
   * 查询指定页面的动态策略，与缓存库中的策略版本对比后保存
   *
   * URL参数：type、source、cmd（latest，update）、version（cmd为update时附带）
   */
  static WebDownloadDatabaseHelper.StrategyColumn fetchStrategyFromUrl(Context context, String defaultIdentity, String requestUrl) {
    // Network, JSON and version-parsing errors are logged and turned into null;
    // NumberFormatException from Version is an IllegalArgumentException and lands in the last
    // catch.
    try {
      DynamicStrategyApiModel strategyApiModel = fetchApiModel(requestUrl, defaultIdentity);
      if (strategyApiModel == null || strategyApiModel.rules == null) {
        Log.w("webdownload-download", "fetchStrategyFromUrl rules is null");
        return null;
      }

      WebDownloadCacheManager cacheManager = WebDownloadCacheManager.getInstance(context);
      WebDownloadDatabaseHelper.StrategyColumn local = cacheManager.getStrategyColumn(strategyApiModel.identity, strategyApiModel.version);

      if (local == null) {
        // The strategy directory is created before the first save, and a plain file occupying that
        // path is deleted first so mkdirs can succeed.
        File dir = new File(DynamicStrategy.STRATEGY_DIR);
        if (dir.isFile()) {
          dir.delete();
        }
        if (!dir.exists()) dir.mkdirs();
        return saveNewStrategy(strategyApiModel, cacheManager);
      }

      if (local != null) {
        // The remote version is passed first: remote 2.0 against local 1.3 gives
        // RESULT_LOCAL_IS_OUT_OF_DATE and a new file and row; remote 1.4 against local 1.2 gives
        // RESULT_MINOR_IS_NOT_CONSISTENT and replaces the local entry in place. Equal versions, an
        // older remote, 0.0 or empty strings keep the local column.
        switch (Version.compareVersions(strategyApiModel.version, local.version)) {
          case Version.RESULT_LOCAL_IS_OUT_OF_DATE:
            return saveNewStrategy(strategyApiModel, cacheManager);

          case Version.RESULT_MINOR_IS_NOT_CONSISTENT:
            return replaceStrategy(local, strategyApiModel, cacheManager);

          case Version.RESULT_SAME_STATE:
            return local;

          default:
            return local;
        }
      }

    } catch (FileNotFoundException e) {
      Log.e("webdownload-download", "fetchStrategyFromUrl exception: ", e);
    } catch (IOException e) {
      Log.e("webdownload-download", "fetchStrategyFromUrl exception: ", e);
    } catch (JsonSyntaxException e) {
      Log.e("webdownload-download", "fetchStrategyFromUrl exception: ", e);
    } catch (IllegalArgumentException e) {
      Log.e("webdownload-download", "fetchStrategyFromUrl exception: ", e);
    }

    return null;
  }

  private static DynamicStrategyApiModel fetchApiModel(String url, String defaultIdentity) throws IOException {
    Log.d("webdownload-download", "fetchApiModel from : " + url);
    HttpGet httpRequest = new HttpGet(url);
    PhoenixHttpClient phoenixHttpClient = new PhoenixHttpClient();
    HttpResponse httpResponse = phoenixHttpClient.execute(httpRequest);
    // Any status other than 200, or an empty body, yields null, which the caller handles like
    // missing rules.
    if (httpResponse.getStatusLine().getStatusCode() != 200) {
      Log.d("webdownload-download", "didn't receive js of : " + defaultIdentity);
      return null;
    }

    String ruleJson = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
    if (TextUtils.isEmpty(ruleJson)) {
      Log.d("webdownload-download", "didn't receive js of : " + defaultIdentity);
      return null;
    }

    Log.d("webdownload-download", "receive js of page : " + defaultIdentity);
    DynamicStrategyApiModel strategyApiModel = WebCacheUtils.getGson().fromJson(ruleJson, DynamicStrategyApiModel.class);
    // The stored identity comes from the response's source field, not from the requested source.
    strategyApiModel.identity = strategyApiModel.source;
    return strategyApiModel;
  }

  /**
   * Writes the rules text to the file named from identity and version, then inserts a row; each
   * failure deletes the file, so no file is left without a row. The path is checked first because
   * both values come from the response.
   */
  private static WebDownloadDatabaseHelper.StrategyColumn saveNewStrategy(DynamicStrategyApiModel strategyApiModel, WebDownloadCacheManager cacheManager) {
    File newStrategy = DynamicStrategy.getCacheFile(strategyApiModel.identity, strategyApiModel.version);
    if (!isInStrategyDir(newStrategy)) {
      Log.w("webdownload-download", "strategy file outside of strategy dir: " + newStrategy);
      return null;
    }
    // An existing file with the same name is deleted and recreated, so a refetch overwrites it.
    if (newStrategy.exists()) {
      newStrategy.delete();
    }
    try {
      newStrategy.createNewFile();
      OutputStream out = new FileOutputStream(newStrategy);
      IOUtils.writeString(strategyApiModel.rules, out);
    } catch (IOException e) {
      e.printStackTrace();
      newStrategy.delete();
      return null;
    }

    long id = cacheManager.insertStrategy(strategyApiModel.identity, newStrategy.getName(), strategyApiModel.version);
    // A negative id from insertStrategy is taken as a failed insert.
    if (id < 0) {
      newStrategy.delete();
      return null;
    }
    return new WebDownloadDatabaseHelper.StrategyColumn(id, strategyApiModel.identity, newStrategy.getName(), strategyApiModel.version);
  }

  /**
   * Swaps an existing row's file for the newer rules, keeping the row's id. The old file is
   * deleted and updateStrategy is called with the still-old column before the new file is written,
   * so when writing fails null is returned and the old file is already gone.
   */
  private static WebDownloadDatabaseHelper.StrategyColumn replaceStrategy(WebDownloadDatabaseHelper.StrategyColumn local, DynamicStrategyApiModel strategyApiModel, WebDownloadCacheManager cacheManager) {
    if (!isInStrategyDir(DynamicStrategy.getCacheFile(strategyApiModel.identity, strategyApiModel.version))) {
      Log.w("webdownload-download", "strategy file outside of strategy dir: " + strategyApiModel.identity);
      return null;
    }
    File oldStrategy = DynamicStrategy.getCacheFile(local.identity, local.version);
    if (oldStrategy.exists()) {
      oldStrategy.delete();
    }

    cacheManager.updateStrategy(local);

    File newStrategy = DynamicStrategy.getCacheFile(strategyApiModel.identity, strategyApiModel.version);
    if (newStrategy.exists()) {
      newStrategy.delete();
    }

    try {
      newStrategy.createNewFile();
      OutputStream out = new FileOutputStream(newStrategy);
      IOUtils.writeString(strategyApiModel.rules, out);
    } catch (IOException e) {
      e.printStackTrace();
      newStrategy.delete();
      return null;
    }

    // The column is changed in memory first so its content values carry the new version and file
    // name; if updatePage fails the new file is deleted, while local keeps the new values.
    local.version = strategyApiModel.version;
    local.fileName = newStrategy.getName();
    if (!cacheManager.updatePage(strategyApiModel.identity, WebDownloadDatabaseHelper.StrategyColumn.generateContentValues(local))) {
      newStrategy.delete();
      return null;
    }
    return local;
  }

  /**
   * Compares canonical paths, which resolves .. segments and symbolic links; the appended
   * separator keeps a sibling such as /data/strategy2 from counting as inside /data/strategy. A
   * path that cannot be resolved counts as outside.
   */
  private static boolean isInStrategyDir(File file) {
    try {
      String base = new File(DynamicStrategy.STRATEGY_DIR).getCanonicalPath();
      if (!base.endsWith(File.separator)) {
        base = base + File.separator;
      }
      return file.getCanonicalPath().startsWith(base);
    } catch (IOException e) {
      return false;
    }
  }

  private static String buildApiUrl(String defaultIdentity) {
    // The base URL can be overridden with the musicx.rules.url system property; the identity is
    // Uri-encoded, so source "a b" is sent as a%20b.
    final String format = System.getProperty("musicx.rules.url", "http://rules.example/") + "hack/rules?type=musicx_proxy&source=%1s&cmd=%2s";
    return String.format(format, Uri.encode(defaultIdentity), "latest");
  }

  static String buildUpdateUrl(String defaultIdentity, String version) {
    final String format = System.getProperty("musicx.rules.url", "http://rules.example/") + "hack/rules?type=musicx_proxy&source=%1s&cmd=%2s";
    // Same template with cmd=update; the version is appended after formatting, without encoding.
    return String.format(format, Uri.encode(defaultIdentity), "update") + "&version=" + version;
  }

  /**
   * 动态策略版本更新抽象实体
   */
  static class Version {

    /**
     * Results of compareVersions, which also returns -1 for empty or 0.0 versions, a value with no
     * constant here.
     */
    public static final int RESULT_SAME_STATE = 0;
    public static final int RESULT_LOCAL_IS_OUT_OF_DATE = 1;
    public static final int RESULT_NEW_VERSION_IS_ERROR = 2;
    public static final int RESULT_MINOR_IS_NOT_CONSISTENT = 3;
    public static final int RESULT_MAJOR_IS_NOT_CONSISTENT = 4;

    public int major = 0;
    public int minor = 0;


    /**
     * Splits at the first dot: "1.10" gives major 1 and minor 10, so minors compare as numbers,
     * not text. A missing dot throws StringIndexOutOfBoundsException, and "1.2.3" throws
     * NumberFormatException because the minor part is "2.3".
     */
    public Version(String version) {
      int index = version.indexOf('.');
      this.major = Integer.valueOf(version.substring(0, index));
      this.minor = Integer.valueOf(version.substring(index + 1, version.length()));
    }

    /**
     * 对比版本
     */
    public static int compareVersions(String nowVersion, String newVersion) {
      // When the first argument has the larger major the result is RESULT_LOCAL_IS_OUT_OF_DATE, a
      // smaller one gives RESULT_NEW_VERSION_IS_ERROR; within one major a larger minor gives
      // RESULT_MINOR_IS_NOT_CONSISTENT, a smaller one RESULT_MAJOR_IS_NOT_CONSISTENT.
      if (TextUtils.isEmpty(nowVersion) || TextUtils.isEmpty(newVersion)) {
        return -1;
      }
      Version now = new Version(nowVersion);
      Version newV = new Version(newVersion);

      if ((now.major == 0 && now.minor == 0) || (newV.major == 0 && newV.minor == 0)) {
        return -1;
      }

      if (now.major != newV.major) {
        int ta = now.major - newV.major;
        return ta > 0 ? RESULT_LOCAL_IS_OUT_OF_DATE : RESULT_NEW_VERSION_IS_ERROR;
      }

      if (now.minor != newV.minor) {
        int ta = now.minor - newV.minor;
        return ta > 0 ? RESULT_MINOR_IS_NOT_CONSISTENT : RESULT_MAJOR_IS_NOT_CONSISTENT;
      }

      return RESULT_SAME_STATE;
    }

  }

}
