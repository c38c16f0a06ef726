/*
 * Wraps a capacity-limited cached thread pool for bitmap work. Callers can submit a Callable and
 * get back a Future of the Bitmap, run a Runnable without a result, or cancel a queued or running
 * task.
 */
package app.core;

import android.graphics.Bitmap;

import com.brarofen.base.concurrent.CachedThreadPoolExecutorWithCapacity;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

class CachedBitmapExecutor {

	private final CachedThreadPoolExecutorWithCapacity executor;

	public CachedBitmapExecutor(int capacity) {
		executor = new CachedThreadPoolExecutorWithCapacity(capacity, 1000L * 60L);
	}

	public Future<Bitmap> submitTask(Callable<Bitmap> callable) {
		return executor.submit(callable);
	}
	
	public void executeTask(Runnable runnable) {
	  executor.execute(runnable);
	}

	/**
	 * Returns whatever the underlying executor reports for the cancel.
	 */
	public boolean cancelTask(Runnable callable, boolean interruptIfRunning) {
		return executor.cancel(callable, interruptIfRunning);
	}

}
