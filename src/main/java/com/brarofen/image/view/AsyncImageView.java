package com.brarofen.image.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import app.core.AsyncImageLoadCallbackA;
import app.core.AsyncImageLoadCallbackB;
import app.core.ImageLoader2;
import app.core.RotateBitmapTask;

/**
 * An image view that shows a local image at once or a network image when it has loaded.
 */
public class AsyncImageView extends ImageView {

  /** A bitmap that takes longer than this to arrive fades in; a cached one shows at once. */
  private static final long FADE_MIN_DELAY_MS = 50;
  private static final long FADE_DURATION_MS = 300;

  /** Gives the image views the app's image loader. */
  public interface ImageManagerProvider {
    ImageLoader2 getImageManager();
  }

  private static ImageManagerProvider imageManagerHolder;

  private ImageLoader2.ImageContainer imageContainer;
  private AsyncTask.Status loadStatus = AsyncTask.Status.PENDING;
  private String imageUrl;
  private int defaultResId;
  /** Counts the images asked for, so a late rotated bitmap of an older one is dropped. */
  private long requestId;
  private int rotateDegrees;

  public AsyncImageView(Context context) {
    super(context);
  }

  public AsyncImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /** Sets where every image view gets the image loader from. */
  public static void setImageManagerHolder(ImageManagerProvider holder) {
    imageManagerHolder = holder;
  }

  /**
   * Shows the resource at once.
   */
  public void setStaticImageResource(int resId) {
    cancelLoad();
    imageUrl = null;
    setImageResource(resId);
  }

  /**
   * Shows the bitmap at once.
   */
  public void setStaticImageBitmap(Bitmap bitmap) {
    cancelLoad();
    imageUrl = null;
    setImageBitmap(bitmap);
  }

  /**
   * Shows the image of url from the memory cache, the disk cache or the network; the default
   * resource shows while it loads, and stays when the url is empty or the load fails.
   */
  public void setImageUrl(String url, int defaultResId) {
    if (!startLoad(url, defaultResId)) {
      return;
    }
    imageContainer = imageManagerHolder.getImageManager().loadWithListener(url,
        new AsyncImageLoadCallbackA(this, true, SystemClock.uptimeMillis()));
  }

  /**
   * Shows the full-size image of url from the disk cache or the network; the placeholder (0 = the
   * current image) shows while it loads.
   */
  public void loadNetworkImage(String url, int placeholderResId) {
    if (!startLoad(url, placeholderResId)) {
      return;
    }
    imageContainer = imageManagerHolder.getImageManager().loadFromNetwork(url,
        new AsyncImageLoadCallbackB(this, true, SystemClock.uptimeMillis()));
  }

  /** Shows a rotated bitmap, unless another image was asked for meanwhile. */
  public void setRotatedBitmap(Bitmap bitmap, long requestId) {
    if (requestId == this.requestId) {
      setImageBitmap(bitmap);
    }
  }

  /**
   * Shows a loaded bitmap: fading in when fade is set and it did not come at once, rotated first
   * when the view rotates its images. A null bitmap shows the default resource: fromCache set means
   * the load has only begun, unset that it failed (a later call for the same url loads again).
   */
  public static void applyBitmap(AsyncImageView view, Bitmap bitmap, boolean fromCache,
      boolean fade, long startTime) {
    if (bitmap == null) {
      if (!fromCache) {
        view.imageContainer = null;
      }
      if (view.defaultResId != 0) {
        view.setImageResource(view.defaultResId);
      }
      return;
    }
    if (view.rotateDegrees % 360 != 0) {
      new RotateBitmapTask(view, bitmap, view.requestId).execute();
      return;
    }
    view.setImageBitmap(bitmap);
    if (fade && SystemClock.uptimeMillis() - startTime > FADE_MIN_DELAY_MS) {
      AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
      fadeIn.setDuration(FADE_DURATION_MS);
      view.startAnimation(fadeIn);
    }
  }

  public static void setLoadStatus(AsyncImageView view, AsyncTask.Status status) {
    view.loadStatus = status;
  }

  public static int getRotateDegrees(AsyncImageView view) {
    return view.rotateDegrees;
  }

  /**
   * Drops the running load of another url and shows the placeholder; false when there is nothing
   * to load (the same url is loading or shown, the url is empty, or there is no loader).
   */
  private boolean startLoad(String url, int placeholderResId) {
    if (!TextUtils.isEmpty(url) && TextUtils.equals(url, imageUrl) && imageContainer != null) {
      return false;
    }
    cancelLoad();
    imageUrl = url;
    defaultResId = placeholderResId;
    requestId++;
    if (placeholderResId != 0) {
      setImageResource(placeholderResId);
    }
    if (TextUtils.isEmpty(url) || imageManagerHolder == null) {
      return false;
    }
    loadStatus = AsyncTask.Status.RUNNING;
    return true;
  }

  private void cancelLoad() {
    if (imageContainer != null) {
      imageContainer.cancel();
      imageContainer = null;
    }
    loadStatus = AsyncTask.Status.PENDING;
  }
}
