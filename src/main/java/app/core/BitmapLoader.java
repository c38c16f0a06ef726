/*
 * Hands bitmap work to one shared executor, built with arguments 1 and 60L * 1000L; each call
 * queues a BitmapCallbackTask holding the callback, key and bitmap.
 */
package app.core;

import android.graphics.Bitmap;

import com.brarofen.base.concurrent.CachedThreadPoolExecutorWithCapacity;

import java.util.concurrent.Executor;

public final class BitmapLoader {
	private static final Executor EXECUTOR = new CachedThreadPoolExecutorWithCapacity(
			1, 60L * 1000L);

	public static void loadBitmap(BitmapCallback3 callback, String key,
			Bitmap option) {
		EXECUTOR.execute(new BitmapCallbackTask(callback, key, option));
	}
}
