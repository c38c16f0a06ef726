package com.brarofen.plugin.walkman;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brarofen.base.utils.SystemUtil;
import com.brarofen.plugin.walkman.client.PlatformInjectorContainer;
import com.brarofen.plugin.walkman.controller.WalkmanConfig;

import java.util.List;

public class WalkmanUtility {

  /**
   * This handler is bound to the main looper, so anything posted to it runs on the UI thread.
   */
  private static Handler mainHandler = new Handler(Looper.getMainLooper());

  public static Resources getResources() {
    return PlatformInjectorContainer.getInjector().getResources();
  }

  public static Context getContext() {
    return PlatformInjectorContainer.getInjector().getContext();
  }

  public static Handler getMainHandler() {
    return mainHandler;
  }

  /***
   * Test whether current link is dead link.
   *
   * @param url link to test, may be null or empty
   * @param blackList could be null
   * @return true if url is listed in blacklist else false.
   */
  public static boolean isDeadLink(String url, List<WalkmanConfig.BlackList> blackList) {
    if (!TextUtils.isEmpty(url) && blackList != null) {
      boolean isDeadLink = false;
      for (WalkmanConfig.BlackList configBlackList : blackList) {
        // An entry whose pattern is null is skipped. A URL counts as dead only when its entry's
        // pattern occurs somewhere in it and the URL also exactly equals one of that entry's
        // deadlink strings.
        if (configBlackList.pPattern != null && configBlackList.pPattern.matcher(url).find()) {
          for (String blackLink : configBlackList.deadlink) {
            if (url.equals(blackLink)) {
              isDeadLink = true;
            }
          }
        }
      }
      return isDeadLink;
    }
    return false;
  }

  public static boolean isSpecialRom() {
    return SystemUtil.isMIUI() || SystemUtil.isSmartisan() || SystemUtil.isHuaWeiG520();
  }

}
