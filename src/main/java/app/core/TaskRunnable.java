/*
 * Runnable that runs one task for a pool worker. If the task finishes without an exception, it
 * clears that worker's task through Worker.setTask.
 */
package app.core;

import com.brarofen.base.concurrent.CachedThreadPoolExecutorWithCapacity;

public class TaskRunnable implements Runnable {

  final Runnable task;
  final CachedThreadPoolExecutorWithCapacity executor;
  final CachedThreadPoolExecutorWithCapacity.Worker callback;

  public TaskRunnable(CachedThreadPoolExecutorWithCapacity cachedThreadPoolExecutorWithCapacity,
      Runnable task, CachedThreadPoolExecutorWithCapacity.Worker callback) {
    this.executor = cachedThreadPoolExecutorWithCapacity;
    this.task = task;
    this.callback = callback;
  }

  @Override public void run() {
    try {
      this.task.run();
      // This step is skipped when the task throws. Exceptions are printed and not rethrown, while
      // Errors still propagate.
      CachedThreadPoolExecutorWithCapacity.Worker.setTask(this.callback, null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
