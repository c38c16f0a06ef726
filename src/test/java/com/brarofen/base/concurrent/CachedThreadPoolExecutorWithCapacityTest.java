package com.brarofen.base.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class CachedThreadPoolExecutorWithCapacityTest {

  @Test
  public void runsAtMostCapacityThreadsAndCancelsQueuedWork() throws Exception {
    CachedThreadPoolExecutorWithCapacity executor =
        new CachedThreadPoolExecutorWithCapacity(2, 10000L, "test");
    final CountDownLatch release = new CountDownLatch(1);
    final CountDownLatch twoRunning = new CountDownLatch(2);
    final AtomicInteger running = new AtomicInteger();
    final AtomicInteger maxRunning = new AtomicInteger();
    final AtomicInteger finished = new AtomicInteger();
    final Set<Thread> threads = Collections.synchronizedSet(new HashSet<Thread>());
    Runnable[] tasks = new Runnable[5];
    for (int i = 0; i < tasks.length; i++) {
      tasks[i] = new Runnable() {
        @Override
        public void run() {
          threads.add(Thread.currentThread());
          int now = running.incrementAndGet();
          maxRunning.set(Math.max(maxRunning.get(), now));
          twoRunning.countDown();
          try {
            release.await(5, TimeUnit.SECONDS);
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
          }
          running.decrementAndGet();
          finished.incrementAndGet();
        }
      };
      executor.execute(tasks[i]);
    }
    assertTrue(twoRunning.await(5, TimeUnit.SECONDS));
    assertTrue(executor.cancel(tasks[4], false));
    assertFalse(executor.cancel(tasks[0], false));
    release.countDown();
    executor.shutdown();
    assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
    assertEquals(4, finished.get());
    assertEquals(2, maxRunning.get());
    assertEquals(2, threads.size());
  }

  @Test
  public void interruptsARunningTaskAndIdleThreadsEndAfterKeepAlive() throws Exception {
    CachedThreadPoolExecutorWithCapacity executor =
        new CachedThreadPoolExecutorWithCapacity(1, 50L);
    final CountDownLatch started = new CountDownLatch(1);
    final CountDownLatch interrupted = new CountDownLatch(1);
    final Thread[] worker = new Thread[1];
    Runnable sleeper = new Runnable() {
      @Override
      public void run() {
        worker[0] = Thread.currentThread();
        started.countDown();
        try {
          Thread.sleep(5000);
        } catch (InterruptedException e) {
          interrupted.countDown();
        }
      }
    };
    executor.execute(sleeper);
    assertTrue(started.await(5, TimeUnit.SECONDS));
    assertTrue(executor.cancel(sleeper, true));
    assertTrue(interrupted.await(5, TimeUnit.SECONDS));

    worker[0].join(5000);
    assertFalse(worker[0].isAlive());
    // After the idle thread ended, new work gets a new thread.
    final CountDownLatch ran = new CountDownLatch(1);
    executor.execute(new Runnable() {
      @Override
      public void run() {
        ran.countDown();
      }
    });
    assertTrue(ran.await(5, TimeUnit.SECONDS));
  }
}
