package com.brarofen.base.concurrent;

import app.core.ReleasingRunnable;
import app.core.TaskRunnable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * A cached thread pool with at most {@code capacity} threads. Work that finds every thread busy
 * waits in an unbounded queue; a thread left idle for the keep-alive time ends.
 */
public class CachedThreadPoolExecutorWithCapacity extends AbstractExecutorService {

  private static final long DEFAULT_KEEP_ALIVE_MILLIS = 60L * 1000L;

  private final Object lock = new Object();
  private final LinkedList<Runnable> queue = new LinkedList<Runnable>();
  private final Slot slot;
  private final long keepAliveMillis;
  private final String threadName;
  private int idleWorkers;
  private int threadCount;
  private boolean shutdown;

  public CachedThreadPoolExecutorWithCapacity(int capacity) {
    this(capacity, DEFAULT_KEEP_ALIVE_MILLIS);
  }

  public CachedThreadPoolExecutorWithCapacity(int capacity, long keepAliveMillis) {
    this(capacity, keepAliveMillis, "CachedThreadPoolExecutorWithCapacity");
  }

  public CachedThreadPoolExecutorWithCapacity(int capacity, long keepAliveMillis,
      String threadName) {
    if (capacity <= 0) {
      throw new IllegalArgumentException("capacity must be positive: " + capacity);
    }
    this.slot = new Slot(this, capacity);
    this.keepAliveMillis = keepAliveMillis;
    this.threadName = threadName;
  }

  @Override
  public void execute(Runnable command) {
    if (command == null) {
      throw new NullPointerException();
    }
    synchronized (lock) {
      if (shutdown) {
        throw new RejectedExecutionException("executor is shut down");
      }
      queue.add(command);
      if (queue.size() <= idleWorkers) {
        lock.notify();
        return;
      }
    }
    startWorkerIfNeeded();
  }

  /**
   * Cancels the task: a waiting one is removed from the queue; a running one is interrupted if
   * mayInterruptIfRunning. Returns false if the task was neither waiting nor interrupted.
   */
  public boolean cancel(Runnable task, boolean mayInterruptIfRunning) {
    synchronized (lock) {
      if (queue.remove(task)) {
        return true;
      }
    }
    if (mayInterruptIfRunning) {
      for (Worker worker : slot.workers()) {
        synchronized (worker) {
          if (worker.task == task && worker.thread != null) {
            worker.thread.interrupt();
            return true;
          }
        }
      }
    }
    return false;
  }

  /** Starts a thread if work waits for one and a slot is free. */
  void startWorkerIfNeeded() {
    Worker worker;
    synchronized (lock) {
      if (queue.size() <= idleWorkers) {
        return;
      }
      worker = new Worker(this);
      if (!slot.acquire(worker)) {
        return;
      }
      threadCount++;
    }
    Thread thread = new Thread(new ReleasingRunnable(this, worker, slot, worker),
        threadName + "-" + threadCount);
    thread.setDaemon(true);
    worker.thread = thread;
    thread.start();
  }

  /**
   * The next task for the worker, waiting up to the keep-alive time; null when the worker should
   * end.
   */
  Runnable takeTask(Worker worker) {
    synchronized (lock) {
      long deadline = System.currentTimeMillis() + keepAliveMillis;
      while (queue.isEmpty()) {
        long wait = deadline - System.currentTimeMillis();
        if (shutdown || wait <= 0) {
          return null;
        }
        idleWorkers++;
        try {
          lock.wait(wait);
        } catch (InterruptedException e) {
          // a stale interrupt from a cancel: keep waiting
        } finally {
          idleWorkers--;
        }
      }
      Runnable task = queue.removeFirst();
      synchronized (worker) {
        Worker.setTask(worker, task);
        // clears an interrupt meant for the previous task
        Thread.interrupted();
      }
      return task;
    }
  }

  @Override
  public void shutdown() {
    synchronized (lock) {
      shutdown = true;
      lock.notifyAll();
    }
  }

  @Override
  public List<Runnable> shutdownNow() {
    List<Runnable> pending;
    synchronized (lock) {
      shutdown = true;
      pending = new ArrayList<Runnable>(queue);
      queue.clear();
      lock.notifyAll();
    }
    for (Worker worker : slot.workers()) {
      synchronized (worker) {
        if (worker.thread != null) {
          worker.thread.interrupt();
        }
      }
    }
    return pending;
  }

  @Override
  public boolean isShutdown() {
    synchronized (lock) {
      return shutdown;
    }
  }

  @Override
  public boolean isTerminated() {
    synchronized (lock) {
      return shutdown && slot.holders.isEmpty();
    }
  }

  @Override
  public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    long deadline = System.currentTimeMillis() + unit.toMillis(timeout);
    synchronized (lock) {
      while (!(shutdown && slot.holders.isEmpty())) {
        long wait = deadline - System.currentTimeMillis();
        if (wait <= 0) {
          return false;
        }
        lock.wait(wait);
      }
      return true;
    }
  }

  /**
   * The pool's thread slots: each running worker holds one until it ends.
   */
  public static final class Slot {
    private final CachedThreadPoolExecutorWithCapacity executor;
    private final int capacity;
    final Set<Object> holders = new HashSet<Object>();

    Slot(CachedThreadPoolExecutorWithCapacity executor, int capacity) {
      this.executor = executor;
      this.capacity = capacity;
    }

    /** Called with the executor's lock held. */
    boolean acquire(Object token) {
      if (holders.size() >= capacity) {
        return false;
      }
      holders.add(token);
      return true;
    }

    List<Worker> workers() {
      List<Worker> list = new ArrayList<Worker>();
      synchronized (executor.lock) {
        for (Object holder : holders) {
          list.add((Worker) holder);
        }
      }
      return list;
    }

    /** Frees the token's slot; work still waiting then gets a new thread. */
    public static void release(Slot slot, Object token) {
      synchronized (slot.executor.lock) {
        slot.holders.remove(token);
        slot.executor.lock.notifyAll();
      }
      slot.executor.startWorkerIfNeeded();
    }
  }

  /**
   * One pool thread: it runs queued tasks until it has been idle for the keep-alive time.
   */
  public static final class Worker implements Runnable {
    private final CachedThreadPoolExecutorWithCapacity executor;
    volatile Thread thread;
    Runnable task;

    Worker(CachedThreadPoolExecutorWithCapacity executor) {
      this.executor = executor;
    }

    @Override
    public void run() {
      Runnable next;
      while ((next = executor.takeTask(this)) != null) {
        new TaskRunnable(executor, next, this).run();
      }
    }

    /** Sets the task the worker is running; null when it has none. */
    public static void setTask(Worker worker, Runnable task) {
      synchronized (worker) {
        worker.task = task;
      }
    }
  }
}
