/*
 * Reports any uncaught throwable through WalkmanLogHelper.reportCrash, then passes it to the
 * default handler captured at construction, so the usual crash handling still runs.
 */
package com.brarofen.plugin.walkman.core;

import com.brarofen.plugin.walkman.utils.WalkmanLogHelper;

public class PhoenixUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

  private final Thread.UncaughtExceptionHandler defaultHandler;

  public PhoenixUncaughtExceptionHandler() {
    this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    WalkmanLogHelper.reportCrash(ex);
    defaultHandler.uncaughtException(thread, ex);
  }
}
