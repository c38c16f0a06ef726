/*
 * Shows scrolling background images with two stacked, center-cropped views: the front view shows
 * the current image and the back view fades out the previous one. setImageUrls compares the
 * requested URLs with the last set, cancels loads no longer wanted, keeps loaded pending images
 * that are still requested, and starts screen-sized loads for the rest. Each load gets a callback
 * built with this container and its URL, and the static accessors expose the pending state to it.
 * setBgGradientProcess turns a page index and scroll offset into which images are bound, plus
 * their alpha and scale, and merges pending images into the shown list only between transitions.
 */
package com.brarofen.musicx.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brarofen.base.log.Log;
import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.image.view.AsyncImageView;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.ImageLoader2;
import app.core.GradientImageLoadCallback;
import app.core.UrlEquality;

public class GradientImageContainer extends FrameLayout {

  private static final String TAG = GradientImageContainer.class.getSimpleName();

  private final AsyncImageView frontImage = new AsyncImageView(getContext());
  private final AsyncImageView backImage = new AsyncImageView(getContext());
  // all requested image urls
  private final List<String> loadedUrls = new ArrayList<String>();
  /**
   * URLs of pending images kept by setImageUrls; tryShowFirst treats a size of exactly 1 as "first
   * image available".
   */
  private final List<String> newUrls = new ArrayList<String>();
  /**
   * In-flight loads keyed by URL, so a URL already loading is not requested again.
   */
  private final Map<String, ImageLoader2.ImageContainer> loadingTasks = new HashMap<String, ImageLoader2.ImageContainer>();
  /**
   * Loaded images not yet merged into images; setBgGradientProcess moves them over.
   */
  private final List<BgImage> pendingImages = new ArrayList<BgImage>();
  /**
   * The list that setBgGradientProcess and bindImage index into.
   */
  private final List<BgImage> images = new ArrayList<BgImage>();

  /**
   * Filled from the default display in init and passed as the target size of each load.
   */
  private final Point screenSize = new Point();

  // used to indicate the first image of the current pack
  private int baseIndex = 0;
  private int pendingIndex = -1;

  /**
   * URL most recently bound to either view by bindImage.
   */
  private String currentImageKey;

  // accessors used by the image load callback
  public static List<String> getNewUrls(GradientImageContainer container) {
    return container.newUrls;
  }

  public static List<BgImage> getPendingImages(GradientImageContainer container) {
    return container.pendingImages;
  }

  public static Map<String, ImageLoader2.ImageContainer> getLoadingTasks(GradientImageContainer container) {
    return container.loadingTasks;
  }

  public static boolean tryShowFirst(GradientImageContainer container, BgImage image) {
    return container.tryShowFirst(image);
  }

  public static class BgImage {
    private final String url;
    private final Bitmap bitmap;

    /**
     * The UrlEquality argument is not stored; the image holds only its URL and bitmap.
     */
    public BgImage(String url, Bitmap bitmap, UrlEquality unused) {
      this(url, bitmap);
    }

    private BgImage(String url, Bitmap bitmap) {
      this.url = url;
      this.bitmap = bitmap;
    }
  }

  public GradientImageContainer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public GradientImageContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public GradientImageContainer(Context context) {
    super(context);
    init();
  }

  private void init() {
    frontImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    addView(frontImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    backImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    addView(backImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    // The back view stays hidden except during the first part of a forward transition.
    backImage.setVisibility(View.INVISIBLE);
    // Until an image is bound, the front view shows the plain background color.
    frontImage.setStaticImageResource(R.color.music_scene_bg);
    ((Activity) getContext()).getWindowManager().getDefaultDisplay().getSize(screenSize);
  }

  public void setImageUrls(List<String> urls) {
    // An unchanged list returns early, so loads already running are not restarted.
    if (CollectionUtils.equals(urls, loadedUrls, new UrlEquality(this))) {
      // all the same, no need to do other things
      return;
    }

    // A null or empty list leaves loadedUrls empty, so the next loops cancel every load and drop
    // every pending image.
    loadedUrls.clear();
    newUrls.clear();

    if (!CollectionUtils.isEmpty(urls)) {
      loadedUrls.addAll(urls);
    }
    for (Iterator<Map.Entry<String, ImageLoader2.ImageContainer>> it = loadingTasks.entrySet().iterator(); it
        .hasNext();) {
      Map.Entry<String, ImageLoader2.ImageContainer> entry = it.next();
      if (!loadedUrls.contains(entry.getKey())) {
        // the url is no longer requested, cancel its request
        entry.getValue().cancel();
        it.remove();
      }
    }

    // Pending images still requested are recorded in newUrls; tryShowFirst takes only the first
    // one, because after that newUrls has more than one entry.
    for (Iterator<BgImage> it = pendingImages.iterator(); it.hasNext();) {
      BgImage image = it.next();
      if (!loadedUrls.contains(image.url)) {
        it.remove();
        continue;
      } else {
        newUrls.add(image.url);
        if (tryShowFirst(image)) {
          it.remove();
        }
      }
    }

    // Only URLs that are neither pending nor loading get a new request.
    for (String url : loadedUrls) {
      if (!newUrls.contains(url) && !loadingTasks.containsKey(url)) {
        // need to load
        ImageLoader2.ImageContainer container =
            OksApp.getImageLoader().loadWithSize(url, new GradientImageLoadCallback(this, url),
                screenSize.x, screenSize.y);
        loadingTasks.put(url, container);

      }
    }
  }

  private boolean tryShowFirst(BgImage image) {
    // With exactly one known image, it replaces the whole shown list and resets baseIndex to 0.
    if (newUrls.size() == 1) {
      Log.d(TAG, "first image loaded");
      images.clear();
      images.add(image);
      bindImage(frontImage, 0);
      baseIndex = 0;
      return true;
    }
    return false;
  }

  /**
   * index is the page and offset the fraction scrolled toward the next page; an index change
   * relative to baseIndex picks the image.
   */
  public void setBgGradientProcess(int index, float offset) {
    boolean isNecessary = true;
    final int count = images.size();
    final boolean hasPendingImages = !pendingImages.isEmpty();
    // part1 scales the front zoom to at most 1 + 0.2 * 0.7 = 1.14; part2 is the offset window in
    // which the back image fades.
    float part1 = 0.7f;
    float part2 = 0.3f;

    // The resource id is stored as the URL tag so repeated calls don't reset the color.
    if (count == 0) {
      backImage.setVisibility(View.INVISIBLE);
      if (!TextUtils.equals((String) frontImage.getTag(R.id.net_image_url),
          String.valueOf(R.color.music_scene_bg))) {
        frontImage.setStaticImageResource(R.color.music_scene_bg);
        frontImage.setTag(R.id.net_image_url, String.valueOf(R.color.music_scene_bg));
      }
    } else if (count == 1) {
      backImage.setVisibility(View.INVISIBLE);
      bindImage(frontImage, 0);
      // Even pages zoom in and odd pages zoom out, so scale stays continuous: offset 1 on page 2
      // and offset 0 on page 3 both give 1.14. Odd pages also hold back the pending merge.
      if (index % 2 == 0) {
        applyScale(frontImage, 1 + 0.20000005f * offset * part1);
        baseIndex = index;
      } else {
        applyScale(frontImage, 1 + (1 - offset) * 0.20000005f * part1);
        // for next scroll
        isNecessary = false;
      }
    } else {
      int current = index - baseIndex;
      // The double modulo keeps the index non-negative: current -1 with 3 images gives ((-1 % 3) +
      // 3) % 3 = 2.
      bindImage(frontImage, ((current % count) + count) % count);

      if (current > 0) {
        // right
        // do background effects
        int prev = (current - 1) % count;
        bindImage(backImage, prev);

        // Over the first 30% of the offset, the previous image fades from 1 to 0 while scaling
        // from 1.14, the front's final zoom, to 1.2; offset 0.15 gives alpha 0.5 and scale 1.17.
        if (offset <= part2) {
          backImage.setVisibility(View.VISIBLE);
          backImage.setAlpha(1 - offset / part2);
          applyScale(backImage, 1.14f + offset * 0.20000005f);
          isNecessary = false;
        } else {
          backImage.setVisibility(View.INVISIBLE);
        }
      } else {
        backImage.setVisibility(View.INVISIBLE);
      }
      // for next animation
      applyScale(frontImage, 1 + 0.20000005f * offset * part1);
    }

    // Merging only when no fade or odd-page zoom is running avoids swapping images mid-effect;
    // when the count was 0 or 1, the call repeats so the new layout applies at once, and it ends
    // because pendingImages is now empty.
    if (isNecessary && hasPendingImages) {
      boolean countChanged = count <= 1;
      images.addAll(pendingImages);
      pendingImages.clear();
      if (countChanged) {
        setBgGradientProcess(index, offset);
      }
    }
  }

  public String getCurrentImageKey() {
    return currentImageKey;
  }

  /**
   * The URL tag check skips rebinding the same bitmap, so currentImageKey changes only when a view
   * actually gets a different image; index must be valid in images.
   */
  private void bindImage(AsyncImageView imageView, int index) {
    BgImage image = images.get(index);
    if (!TextUtils.equals((String) imageView.getTag(R.id.net_image_url), image.url)) {
      currentImageKey = image.url;
      imageView.setStaticImageBitmap(image.bitmap);
      imageView.setTag(R.id.net_image_url, image.url);
    }
  }

  private static void applyScale(View view, float scale) {
    view.setScaleX(scale);
    view.setScaleY(scale);
  }
}
