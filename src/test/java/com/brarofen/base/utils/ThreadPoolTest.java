package com.brarofen.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Process;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreadPoolTest {

  @Test
  public void waitingWorkRunsNormalBeforeLowAndLowAtBackgroundPriority() throws Exception {
    final CountDownLatch releaseOne = new CountDownLatch(1);
    final CountDownLatch releaseRest = new CountDownLatch(1);
    final CountDownLatch allBusy = new CountDownLatch(ThreadPool.POOL_SIZE);
    final CountDownLatch done = new CountDownLatch(2);
    final List<String> order = new CopyOnWriteArrayList<String>();
    final int[] lowPriority = new int[1];
    for (int i = 0; i < ThreadPool.POOL_SIZE; i++) {
      final CountDownLatch release = i == 0 ? releaseOne : releaseRest;
      ThreadPool.execute(new Runnable() {
        @Override
        public void run() {
          allBusy.countDown();
          await(release);
        }
      });
    }
    assertTrue(allBusy.await(5, TimeUnit.SECONDS));
    ThreadPool.execute(new Runnable() {
      @Override
      public void run() {
        lowPriority[0] = Process.getThreadPriority(Process.myTid());
        order.add("low");
        done.countDown();
      }
    }, ThreadPool.Priority.LOW);
    ThreadPool.execute(new Runnable() {
      @Override
      public void run() {
        order.add("normal");
        done.countDown();
      }
    });
    releaseOne.countDown();
    assertTrue(done.await(5, TimeUnit.SECONDS));
    releaseRest.countDown();
    assertEquals("[normal, low]", order.toString());
    assertEquals(Process.THREAD_PRIORITY_BACKGROUND, lowPriority[0]);
  }

  private static void await(CountDownLatch latch) {
    try {
      latch.await(10, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
