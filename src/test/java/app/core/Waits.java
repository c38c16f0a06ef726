package app.core;

import com.brarofen.musicx.receiver.BatteryChangeReceiver;
import com.brarofen.musicx.receiver.ReceiverMonitor;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.robolectric.shadows.ShadowLooper;

/**
 * The download tests' waits (calls off the main thread, and conditions, idling the main looper),
 * and their reset of the download singletons between tests.
 */
final class Waits {

  private static final ExecutorService OFF_MAIN = Executors.newCachedThreadPool();

  private Waits() {
  }

  /** Runs the call off the main thread (the download manager and the database refuse it). */
  static <T> T off(Callable<T> call) throws Exception {
    Future<T> f = OFF_MAIN.submit(call);
    for (int i = 0; i < 3000 && !f.isDone(); i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(10);
    }
    return f.get();
  }

  static void awaitTrue(Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 1500; i++) {
      ShadowLooper.idleMainLooper();
      if (condition.call()) {
        return;
      }
      Thread.sleep(20);
    }
    throw new AssertionError("condition not met");
  }

  /** The next test's app starts with its own download database, receivers and event providers. */
  static void forgetDownloads() throws ReflectiveOperationException {
    for (Class<?> type : new Class<?>[] {DownloadDatabase.class, DownloadManager2.class,
        ReceiverMonitor.class, BatteryChangeReceiver.class, EventRegistry.class}) {
      Field field = type.getDeclaredField("instance");
      field.setAccessible(true);
      field.set(null, null);
    }
  }
}
