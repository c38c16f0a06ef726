/*
 * Holds a key and a bitmap so that a BitmapCallback3 listener can be told about them later, on
 * whatever thread runs this Runnable.
 */
package app.core;

import android.graphics.Bitmap;

final class BitmapCallbackTask implements Runnable {

    final BitmapCallback3 listener;
    final String key;
    final Bitmap bitmap;

    BitmapCallbackTask(BitmapCallback3 listener, String key, Bitmap bitmap) {
        this.listener = listener;
        this.key = key;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        listener.onBitmapLoaded(key, bitmap);
    }

}
