/*
 * Static shortcuts that forward view log events of five kinds to the LogManager singleton. Each
 * adds at most one small conversion, and nothing is cached, so the singleton is fetched on every
 * call.
 */
package app.core;

import android.view.View;

import com.brarofen.logv3.model.packages.ContentPackage;
import com.brarofen.logv3.model.packages.FeedPackage;
import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.musicx.manager.log.ui.LogModule;

/**
 * 辅助类 处理视图的日志动作，简化调用。
 */
public class ViewLogHelper {

  // module log
  public static void log(View view, LogModule module) {
    // Passes the module's getModule() value, not the LogModule itself.
    LogManager.getInstance().logModule(view, module.getModule());
  }

  // text log
  public static void logText(View view, String text) {
    // Wraps the plain string in a new TextItem on each call.
    LogManager.getInstance().logText(view, new TextItem(text));
  }

  // element log
  public static void logElement(View view, ViewLogPackage.Element element,
      ViewLogPackage.Action action, String label) {
    LogManager.getInstance().logElement(view, element, action, label);
  }

  // feed log
  public static void logFeed(View view, FeedPackage fp) {
    LogManager.getInstance().logFeed(view, fp);
  }

  // content log
  public static void logContent(View view, ContentPackage cp) {
    LogManager.getInstance().logContent(view, cp);
  }

}
