package com.brarofen.log;

import android.content.Context;

/**
 * Creates the log reporter and keeps the last one created for callers with no reference to it.
 */
public class LogReporterFactory {

  private static volatile LogReporter reporter;

  public static LogReporter newLogReporter(Context context, LogConfiguration configuration) {
    reporter = new LogReporter(context.getApplicationContext() != null
        ? context.getApplicationContext() : context, configuration);
    return reporter;
  }

  /**
   * The last reporter made by newLogReporter, or null before the first one.
   */
  public static LogReporter getLogReporter() {
    return reporter;
  }
}
