/*
 * Callback that receives a loaded bitmap plus a flag telling whether it was fetched from the
 * network.
 */
package app.core;

import android.graphics.Bitmap;

public interface BitmapLoadCallback {
  void onBitmapLoaded(Bitmap bitmap, boolean getFromNet);
}
