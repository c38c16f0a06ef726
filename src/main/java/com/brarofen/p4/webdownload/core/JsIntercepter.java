package com.brarofen.p4.webdownload.core;

import android.content.Context;

import com.brarofen.base.log.Log;
import com.brarofen.base.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import app.core.WebDownloadPaths;

/**
 * The scripts the web-download worker runs in a page to find its media. Each media tag has a
 * built-in script; loadLocalConfig reads local ones from <webdownload>/playexp/<tag>_intercept.js,
 * which replace it (the same debug folder as the local rules).
 */
public class JsIntercepter {
  private static final String TAG = "JsIntercepter";
  private static final String[] MEDIA_TAGS = {"audio", "video"};
  private static JsIntercepter instance;

  private final Map<String, String> localScripts = new HashMap<String, String>();

  public static synchronized JsIntercepter getInstance() {
    if (instance == null) {
      instance = new JsIntercepter();
    }
    return instance;
  }

  public synchronized void loadLocalConfig(Context context) {
    localScripts.clear();
    String root = WebDownloadPaths.getWebDownloadPath();
    if (root == null) {
      return;
    }
    for (String tag : MEDIA_TAGS) {
      File file = new File(root + "playexp" + File.separator + tag + "_intercept.js");
      if (!file.exists()) {
        continue;
      }
      try {
        localScripts.put(tag, IOUtils.readString(file));
        Log.d(TAG, "local intercept script for " + tag + ": " + file.getPath());
      } catch (FileNotFoundException e) {
        Log.w(TAG, "cannot read " + file.getPath());
      }
    }
  }

  /**
   * The script that reports the src of the page's elements of mediaTag through the bridge named
   * bridgeName (its onMediaSrcFound(src)), also when a page sets the src later.
   */
  public synchronized String getInterceptScript(String mediaTag, String bridgeName) {
    String local = localScripts.get(mediaTag);
    if (local != null) {
      return local;
    }
    return "javascript:(function(){"
        + "var sent=false;"
        + "function report(el){var src=el.currentSrc||el.src;"
        + "if(!src){var s=el.querySelector('source[src]');if(s){src=s.src;}}"
        + "if(src&&!sent){sent=true;window." + bridgeName + ".onMediaSrcFound(src);}}"
        + "function scan(){var list=document.getElementsByTagName('" + mediaTag + "');"
        + "for(var i=0;i<list.length;i++){report(list[i]);}}"
        + "scan();"
        + "document.addEventListener('loadstart',function(e){if(e.target.tagName&&"
        + "e.target.tagName.toLowerCase()=='" + mediaTag + "'){report(e.target);}},true);"
        + "if(!sent){setTimeout(scan,1000);setTimeout(scan,3000);}"
        + "})()";
  }
}
