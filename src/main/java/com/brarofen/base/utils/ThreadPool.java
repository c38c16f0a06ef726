package com.brarofen.base.utils;

import android.os.Process;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The shared background pool. Waiting work is taken by priority, then in the order it came; work
 * of LOW priority runs at background thread priority.
 */
public final class ThreadPool {

  /** Priority of a piece of work. */
  public enum Priority {
    NORMAL, LOW
  }

  static final int POOL_SIZE = 4;

  private static final AtomicLong SEQUENCE = new AtomicLong();

  private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE,
      30L, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
          Thread thread = new Thread(r, "ThreadPool-" + count.incrementAndGet());
          thread.setDaemon(true);
          return thread;
        }
      });

  static {
    EXECUTOR.allowCoreThreadTimeOut(true);
  }

  private ThreadPool() {}

  public static void execute(Runnable runnable) {
    execute(runnable, Priority.NORMAL);
  }

  public static void execute(Runnable runnable, Priority priority) {
    if (runnable == null) {
      throw new NullPointerException();
    }
    EXECUTOR.execute(new PriorityRunnable(runnable, priority));
  }

  private static final class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
    private final Runnable runnable;
    private final Priority priority;
    private final long sequence = SEQUENCE.getAndIncrement();

    PriorityRunnable(Runnable runnable, Priority priority) {
      this.runnable = runnable;
      this.priority = priority;
    }

    @Override
    public int compareTo(PriorityRunnable other) {
      int byPriority = priority.compareTo(other.priority);
      if (byPriority != 0) {
        return byPriority;
      }
      return sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1);
    }

    @Override
    public void run() {
      int tid = Process.myTid();
      Process.setThreadPriority(tid, priority == Priority.LOW
          ? Process.THREAD_PRIORITY_BACKGROUND : Process.THREAD_PRIORITY_DEFAULT);
      try {
        runnable.run();
      } finally {
        Process.setThreadPriority(tid, Process.THREAD_PRIORITY_DEFAULT);
      }
    }
  }
}
