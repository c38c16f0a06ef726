package app.core;

import android.os.Looper;

/**
 * Guards blocking calls (database, network) against the main thread.
 */
public class ThreadChecker {

  private ThreadChecker() {
  }

  /** Throws when called on the main thread. */
  public static void check() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw new IllegalStateException("must not be called on the main thread");
    }
  }
}
