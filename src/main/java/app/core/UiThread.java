package app.core;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread.
 */
public class UiThread {

  private static final Handler handler = new Handler(Looper.getMainLooper());

  private UiThread() {
  }

  public static void post(Runnable runnable) {
    handler.post(runnable);
  }

  /**
   * Starts the task from the main thread, where AsyncTask must be started.
   */
  public static <P> void execute(final AsyncTask<P, ?, ?> task, final P... params) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      task.execute(params);
    } else {
      handler.post(new Runnable() {
        @Override
        public void run() {
          task.execute(params);
        }
      });
    }
  }
}
