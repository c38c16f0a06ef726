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
        // The slot is released only when the task returns normally; if it throws, the error is
        // only printed and the slot stays held.
        try
        {
            task.run();
            CachedThreadPoolExecutorWithCapacity.Slot.release(slot, token);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
