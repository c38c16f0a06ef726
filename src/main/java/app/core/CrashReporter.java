package app.core;

import android.content.Context;

/**
 * The handler CrashReporter2 hands a crash on to once it has recorded it: the default handler
 * that was installed before this one was created, or none.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

  private final Thread.UncaughtExceptionHandler previousHandler;

  public CrashReporter(Context context) {
    previousHandler = Thread.getDefaultUncaughtExceptionHandler();
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    if (previousHandler != null) {
      previousHandler.uncaughtException(thread, ex);
    }
  }
}
