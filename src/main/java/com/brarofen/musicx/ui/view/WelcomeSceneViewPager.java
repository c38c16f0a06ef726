/*
 * Shows a horizontally scrolling strip of scene covers, with three pages visible at a time. The
 * page in the middle of the three visible slots shows its highlight cover, and its neighbours show
 * their unhighlight cover, with a sliding split between the two as pages move. The adapter repeats
 * the PageDelegate sequence three times, and the pager starts on the first page of the middle
 * copy. On each scroll frame ViewPager calls CoverPageTransformer, which turns each page's
 * position into an offset for WelcomeCoverView, which then reorders and clips its two
 * ClippableImageView children. Each constructor also installs an internal page-change listener and
 * swaps in a slower scroller by reflection.
 */
package com.brarofen.musicx.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import com.brarofen.base.utils.SystemUtil;
import com.brarofen.musicx.R;

import java.lang.reflect.Field;

import app.core.PagerChangeListener;

public class WelcomeSceneViewPager extends ViewPager {

  /**
   * Number of scenes, fixed by the three PageDelegate constants; it sets both the adapter's item
   * count and each page's width fraction.
   */
  private static final int pageCount = PageDelegate.values().length;

  /**
   * ImageView that can limit its drawing to a rectangle in its own coordinates, so two stacked
   * views can each show one part of the width.
   */
  static class ClippableImageView extends ImageView {
    private Rect clipBounds = null;

    public ClippableImageView(Context context) {
      super(context);
    }

    public ClippableImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    public ClippableImageView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
    }

    /**
     * Null when already null, or a rect equal to the current one, does nothing. A first clip or a
     * cleared clip redraws the whole view, and a changed clip redraws the union of old and new,
     * e.g. old (0,0,100,h) and new (0,0,150,h) invalidates (0,0,150,h). The rect is copied, so the
     * caller may reuse its instance.
     */
    public void setClipBoundsCompat(Rect clipBounds) {
      if (clipBounds != null) {
        if (clipBounds.equals(this.clipBounds)) {
          return;
        }
        if (this.clipBounds == null) {
          invalidate();
          this.clipBounds = new Rect(clipBounds);
        } else {
          invalidate(Math.min(this.clipBounds.left, clipBounds.left),
                     Math.min(this.clipBounds.top, clipBounds.top),
                     Math.max(this.clipBounds.right, clipBounds.right),
                     Math.max(this.clipBounds.bottom, clipBounds.bottom));
          this.clipBounds.set(clipBounds);
        }
      } else if (this.clipBounds != null){
        invalidate();
        this.clipBounds = null;
      }
    }

    @Override
    public void draw(Canvas canvas) {
      // Clipping before super.draw limits the background as well as the image.
      if (clipBounds != null) {
        canvas.clipRect(clipBounds);
      }
      super.draw(canvas);
    }
  }

  /**
   * Two full-size stacked images, the highlight cover added first and the unhighlight cover
   * second; afterwards only the child order and the clips change.
   */
  static class WelcomeCoverView extends FrameLayout {

    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * context passed in.
     */
    private ClippableImageView leftCover = new ClippableImageView(getContext()),
        rightCover = new ClippableImageView(getContext());

    public WelcomeCoverView(Context context) {
      super(context);
      addView(leftCover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.MATCH_PARENT));
      addView(rightCover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                     ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public WelcomeCoverView(Context context, AttributeSet attrs) {
      super(context, attrs);
      addView(leftCover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.MATCH_PARENT));
      addView(rightCover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                     ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public WelcomeCoverView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      addView(leftCover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.MATCH_PARENT));
      addView(rightCover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                     ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * leftCover gets the highlight image and rightCover the unhighlight one, in the order the
     * adapter passes them.
     */
    private void setCoverImages(int bgResId, int fgResId) {
      leftCover.setImageResource(bgResId);
      rightCover.setImageResource(fgResId);
    }

    /**
     * At -1 or less, and at 1 or more, the unhighlight cover fills the view, and at 0 the
     * highlight does. Between -1 and 0 the highlight shows the right part, e.g. offset -0.25 at
     * width 300 gives clipX 75, highlight over [75,300). Between 0 and 1 it shows the left part,
     * e.g. offset 0.25 gives clipX 225, highlight over [0,225).
     */
    private void applyScrollOffset(float scrollOffset) {
      if (scrollOffset <= -1) {
        bringChildToFront(rightCover);
        clipCovers(0);
      } else if (scrollOffset < 0) {
        bringChildToFront(leftCover);
        clipCovers((int) (getWidth() * -scrollOffset));
      } else if (scrollOffset < 1) {
        bringChildToFront(rightCover);
        clipCovers((int) (getWidth() * (1 - scrollOffset)));
      } else {
        bringChildToFront(rightCover);
        clipCovers(0);
      }
    }

    @Override
    public void bringChildToFront(View child) {
      // Skips the call when the child is already last, so repeated transform calls do not reorder
      // the children needlessly.
      if (getChildAt(getChildCount() - 1) == child) {
        return; 
      }
      super.bringChildToFront(child);
    }

    // The child at index 0 shows [0, clipX), the child at index 1 shows [clipX, width).
    private void clipCovers(int clipX) {
      ((ClippableImageView) getChildAt(0)).setClipBoundsCompat(new Rect(0, 0, clipX, getHeight()));
      ((ClippableImageView) getChildAt(1)).setClipBoundsCompat(new Rect(clipX, 0, getWidth(),
                                                                        getHeight()));
    }
  }

  /**
   * ViewPager passes position in units of the whole pager width; (position - m) / m with m = 1/3
   * maps the left, middle and right visible slots (0, 1/3, 2/3) to offsets -1, 0 and 1.
   */
  static class CoverPageTransformer implements PageTransformer {

    private final float edgeMargin;

    private CoverPageTransformer(float edgeMargin) {
      this.edgeMargin = edgeMargin;
    }

    @Override
    public void transformPage(View page, float position) {
      // Pages more than one slot beyond the visible area are left alone and keep their last clip.
      if (position < -edgeMargin || position > 1 + edgeMargin) {
        return;
      }
      ((WelcomeCoverView) page).applyScrollOffset((position - edgeMargin) / edgeMargin);
    }
  }

  static class CoverPagerAdapter extends PagerAdapter {
    private final static float pageWidth = 1f / pageCount;

    private CoverPagerAdapter() {}

    @Override
    public int getCount() {
      // Three copies of the scene sequence, nine pages for three scenes.
      return pageCount * 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
      // instantiateItem returns the page view itself as its key.
      return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      WelcomeCoverView view = new WelcomeCoverView(container.getContext());
      // The position wraps to a scene, e.g. position 4 gives 4 % 3 = 1, NIGHT.
      view.setCoverImages(delegateAt(position).highlightCoverRes,
                          delegateAt(position).unhighlightCoverRes);
      container.addView(view);
      // Keeps the adapter position on the view, readable later through getTag.
      view.setTag(Integer.valueOf(position));
      return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
      container.removeView((View) obj);
    }

    @Override
    public float getPageWidth(int position) {
      // Each page takes 1/pageCount of the width, so every scene fits on screen at once.
      return pageWidth;
    }

    private PageDelegate delegateAt(int position) {
      return PageDelegate.values()[position % pageCount];
    }
  }

  public static int getPageCount() {
    return pageCount;
  }

  /**
   * Registered through super in each constructor, so the setOnPageChangeListener override below
   * does not displace it.
   */
  private ViewPager.OnPageChangeListener internalPageListener = new PagerChangeListener(this);
  private ViewPager.OnPageChangeListener userPageListener;

  /**
   * Returns the listener stored by setOnPageChangeListener, or null until one is set.
   */
  public static ViewPager.OnPageChangeListener getUserPageListener(WelcomeSceneViewPager instance) {
    return instance.userPageListener;
  }

  /**
   * Constant order gives the scene order on the strip; adding a constant changes pageCount, the
   * adapter's item count and the page width.
   */
  public enum PageDelegate {
    MORNING(R.drawable.ic_welcome_morning, R.drawable.cover_welcome_morning_highlight,
            R.drawable.cover_welcome_morning_unhighlight),
    NIGHT(R.drawable.ic_welcome_night, R.drawable.cover_welcome_night_highlight,
          R.drawable.cover_welcome_night_unhighlight),
    WORK(R.drawable.ic_welcome_work, R.drawable.cover_welcome_work_highlight,
         R.drawable.cover_welcome_work_unhighlight);

    public final int iconRes;
    public final int highlightCoverRes;
    public final int unhighlightCoverRes;

    private PageDelegate(int iconRes, int highlightCoverRes, int unhighlightCoverRes) {
      this.iconRes = iconRes;
      this.highlightCoverRes = highlightCoverRes;
      this.unhighlightCoverRes = unhighlightCoverRes;
    }
  }

  public WelcomeSceneViewPager(Context context) {
    super(context);
    // The transformer margin equals the page width, one third, so offsets line up with the visible
    // slots.
    setPageTransformer(false, new CoverPageTransformer(CoverPagerAdapter.pageWidth));
    // Keeps three pages on each side of the current one attached, so up to seven pages exist at
    // once.
    setOffscreenPageLimit(3);
    if (SystemUtil.aboveApiLevel(9)) {
      setOverScrollMode(OVER_SCROLL_NEVER);
    }
    setAdapter(new CoverPagerAdapter());
    // Starts on position pageCount, the first page of the middle copy, leaving a full copy on each
    // side.
    setCurrentItem(pageCount);
    // super is needed because this class's override only stores the listener.
    super.setOnPageChangeListener(internalPageListener);
    replaceScroller();
  }

  public WelcomeSceneViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Same setup, in the same order, as the one-argument constructor.
    setPageTransformer(false, new CoverPageTransformer(CoverPagerAdapter.pageWidth));
    setOffscreenPageLimit(3);
    if (SystemUtil.aboveApiLevel(9)) {
      setOverScrollMode(OVER_SCROLL_NEVER);
    }
    setAdapter(new CoverPagerAdapter());
    setCurrentItem(pageCount);
    super.setOnPageChangeListener(internalPageListener);
    replaceScroller();
  }

  // Swaps ViewPager's private scroller via reflection, keeping its interpolator.
  private void replaceScroller() {
    try {
      Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
      scrollerField.setAccessible(true);
      Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
      interpolatorField.setAccessible(true);
      // sInterpolator is static, hence get(null); if either field is not found, the exception is
      // caught and printed and the default scroller stays in place.
      scrollerField.set(this, new FastScroller(getContext(), (Interpolator) interpolatorField.get(null)));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setOnPageChangeListener(OnPageChangeListener listener) {
    // Only stores the listener; ViewPager keeps calling internalPageListener. Passing null clears
    // the stored listener.
    this.userPageListener = listener;
  }

  // Scroller that makes every scroll last five times as long.
  public static class FastScroller extends Scroller {

    public FastScroller(Context context, Interpolator interpolator) {
      super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
      // The duration is scaled and truncated to int, e.g. 250 ms becomes 1250 ms.
      super.startScroll(startX, startY, dx, dy, (int) (duration * 5.0));
    }
  }
}
