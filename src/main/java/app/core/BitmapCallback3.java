/*
 * Callback that receives a loaded bitmap together with the key it was requested under.
 */
package app.core;

import android.graphics.Bitmap;

public interface BitmapCallback3 {
	public void onBitmapLoaded(String key, Bitmap origin);
}
