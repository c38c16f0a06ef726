package app.core;

import com.brarofen.base.concurrent.CachedThreadPoolExecutorWithCapacity;

/**
 * releases concurrent slot after the task is done.
 *
 */
public class ReleasingRunnable implements Runnable {

    final CachedThreadPoolExecutorWithCapacity executor;

    final Runnable task;

    final CachedThreadPoolExecutorWithCapacity.Slot slot;

    final Object token;

    public ReleasingRunnable(CachedThreadPoolExecutorWithCapacity executor, Runnable task,
            CachedThreadPoolExecutorWithCapacity.Slot slot, Object token) {
        this.executor = executor;
        this.task = task;
        this.slot = slot;
        this.token = token;
    }

    @Override
    public void run() {
        // The slot is released whether the task returns normally or throws; if it throws, the
        // error is printed.
        try
        {
            task.run();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CachedThreadPoolExecutorWithCapacity.Slot.release(slot, token);
        }

    }
}
