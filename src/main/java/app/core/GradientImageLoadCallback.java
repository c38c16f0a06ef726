/*
 * Takes a loaded background bitmap for one key and queues it on a GradientImageContainer. The key
 * moves from the container's loading tasks to its new URLs, and then the first queued image is
 * offered to tryShowFirst.
 */
package app.core;

import android.graphics.Bitmap;

import com.brarofen.musicx.ui.view.GradientImageContainer;

public class GradientImageLoadCallback implements BitmapLoadCallback {

  final GradientImageContainer container;
  final String key;

  public GradientImageLoadCallback(GradientImageContainer container, String key) {
    this.container = container;
    this.key = key;
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap, boolean isImmediate) {
    // A null bitmap changes nothing, so the key stays among the loading tasks.
    if (bitmap != null) {
      GradientImageContainer.getLoadingTasks(container).remove(key);
      GradientImageContainer.getNewUrls(container).add(key);
      GradientImageContainer.getPendingImages(container).add(new GradientImageContainer.BgImage(key, bitmap, null));
      GradientImageContainer.BgImage image = GradientImageContainer.getPendingImages(container).get(0);
      boolean isCurrentImage = GradientImageContainer.tryShowFirst(container, image);
      if (isCurrentImage) {
        // 播放第一张图片，清空所有其它待播放图片
        GradientImageContainer.getPendingImages(container).clear();
      }
    }
  }
}
