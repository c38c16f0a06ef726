/*
 * Pages through scene playlists, one card per playlist plus a trailing "more" page, and lets the
 * card be pulled past either end. The nested adapter keeps content views and card controllers in
 * sparse arrays keyed by page position. setPlaylists moves those entries to the playlists' new
 * positions, binds a controller to each playlist and forces every page to be rebuilt. Touch
 * handling measures the drag from the down point and, on the first or last page, shifts the
 * current card by a damped amount, then animates it back on release. Disabling the pager blocks
 * paging and switches every controller's play mode.
 */
package com.brarofen.musicx.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;

import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.musicx.R;
import com.brarofen.musicx.model.ScenePlaylist;

import java.util.ArrayList;
import java.util.List;

import app.core.PagerAnimationListener;
import app.core.SceneCardController;

/**
 * 滑屏Scene的页面容器
 */
public class SceneViewPager extends ViewPager {

  /**
   * Power applied to the raw drag in curveOffset. Zero means it has not been computed yet, so it
   * is derived once from the width at first use and then reused.
   */
  private double swipeExponent;

  /**
   * X of the last ACTION_DOWN; move and release offsets are measured from it.
   */
  private float touchStartX;
  private ValueAnimator bounceAnimator;

  /**
   * When false, touches are swallowed and never reach ViewPager's paging logic.
   */
  private boolean enabled = true;

  @Override
  public PagerAdapter getAdapter() {
    return getSceneAdapter();
  }

  public SceneViewPager(Context context) {
    super(context);

    // Both constructors apply the same setup: spacing between pages, the scene background, a
    // transformer that hands each page its offset, and three pages kept alive on each side of the
    // current one.
    setPageMargin(getResources().getDimensionPixelSize(R.dimen.margin_small));
    setBackgroundResource(R.color.music_scene_bg);
    setPageTransformer(false, new ScenePageTransformer());
    setOffscreenPageLimit(3);
    if (SystemUtil.aboveApiLevel(9)) {
      // Turns off the built-in edge glow, since the edge drag is shown by moving the card itself.
      setOverScrollMode(OVER_SCROLL_NEVER);
    }

    // The adapter starts empty; pages appear only after setPlaylists.
    setAdapter(new SceneAdapter(getContext()));
  }

  public SceneViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);

    setPageMargin(getResources().getDimensionPixelSize(R.dimen.margin_small));
    setBackgroundResource(R.color.music_scene_bg);
    setPageTransformer(false, new ScenePageTransformer());
    setOffscreenPageLimit(3);
    if (SystemUtil.aboveApiLevel(9)) {
      setOverScrollMode(OVER_SCROLL_NEVER);
    }

    setAdapter(new SceneAdapter(getContext()));
  }

  public void bindController(SceneControllerView controller) {
    // Call this before setPlaylists, because bindControllers hands this view only to the
    // controllers it creates.
    getSceneAdapter().setController(controller);
  }

  public SceneAdapter getSceneAdapter() {
    return (SceneAdapter) super.getAdapter();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returning false lets child views keep every touch while disabled.
    if (!enabled) {
      return false;
    }
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (!enabled) {
      // Consumes the event without passing it on, so a disabled pager neither pages nor bounces.
      return true;
    }

    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        touchStartX = ev.getX();
        break;

      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        // Positive means a drag to the right.
        float upOverScrollX = ev.getX() - touchStartX;
        // Only a drag beyond the first or last page bounces back; a release while a bounce is
        // already playing starts nothing new.
        if (canDragPastEdge(upOverScrollX) && !isBounceRunning()) {
          startBounceBack(upOverScrollX);
        }
        break;

      case MotionEvent.ACTION_MOVE:
        float moveOverScrollX = ev.getX() - touchStartX;
        if (canDragPastEdge(moveOverScrollX) && !isBounceRunning()) {
          // The card follows the finger with a damped offset, and ViewPager still gets the event
          // below.
          applyOverscroll(moveOverScrollX);
        }
        break;

      default:
        break;
    }

    return super.onTouchEvent(ev);
  }

  @Override
  public Parcelable onSaveInstanceState() {
    SavedState savedState = (SavedState) super.onSaveInstanceState();
    // Returns only the state beneath ViewPager's SavedState, so the current page is not part of
    // what is saved.
    return savedState.getSuperState();
  }

  private boolean canDragPastEdge(float offset) {
    // True when dragging right on the first page or left on the last page, which is the "more"
    // page when playlists exist.
    return (getCurrentItem() == 0 && offset > 0)
        || (getCurrentItem() == getSceneAdapter().getCount() - 1 && offset < 0);
  }

  private boolean isBounceRunning() {
    return bounceAnimator != null && bounceAnimator.isRunning();
  }

  private void applyOverscroll(float offsetX) {
    if (getCurrentContentView() != null) {
      getCurrentContentView().setContentTranslationX(curveOffset(offsetX));
    }
  }

  private void startBounceBack(float upOverScrollX) {
    // A running animator is jumped to its end and no new one starts. An idle old one loses its
    // update listener before it is replaced.
    if (bounceAnimator != null) {
      if (bounceAnimator.isRunning()) {
        bounceAnimator.end();
        return;
      } else {
        bounceAnimator.removeAllUpdateListeners();
      }
    }

    // Animates from the release offset back to zero over 350 ms with a bounce, handing each frame
    // to the listener built on this pager.
    bounceAnimator = ValueAnimator.ofFloat(upOverScrollX, 0)
        .setDuration(350);
    bounceAnimator.setInterpolator(new BounceInterpolator());
    bounceAnimator.addUpdateListener(new PagerAnimationListener(this));
    bounceAnimator.start();
  }

  /**
   * 对touch事件的位移进行渐进反馈处理，让手感更Q
   *
   * @param x 原始位移量
   * @return 变换后的位移量
   */
  private float curveOffset(float x) {
    // The exponent makes a full-width drag map to 16% of the width, because width^e = 0.16 ×
    // width. For a width of 1000, e = log10(160)/3 ≈ 0.735, so a 1000 px drag gives 160 px and a
    // 100 px drag gives about 29 px.
    if (swipeExponent == 0) {
      double width = getWidth();
      swipeExponent = Math.log10(0.16f * width) / Math.log10(width);
    }
    // The sign is kept and the power is applied to the magnitude, so left and right drags are
    // damped alike.
    return (float) (Math.signum(x) * Math.pow(Math.abs(x), swipeExponent));
  }

  public boolean isLastPosition(int position) {
    return position == getLastIndex();
  }

  public int getLastIndex() {
    // The count includes the "more" page, so with three playlists the last index is 3.
    return getSceneAdapter().getCount() - 1;
  }

  public SceneContentView getCurrentContentView() {
    return getContentViewAt(getCurrentItem());
  }

  public SceneContentView getContentViewAt(int itemPosition) {
    return getSceneAdapter().getContentView(itemPosition);
  }

  public SceneCardController getControllerAt(int itemPosition) {
    return getSceneAdapter().getController(itemPosition);
  }

  public void forwardScroll(float alpha) {
    if (getCurrentContentView() != null) {
      getCurrentContentView().setContentAlpha(alpha);
    }
  }

  public void forwardOffset(float offset) {
    if (getCurrentContentView() != null) {
      getCurrentContentView().setEnterTranslation(offset);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Stores the flag for the touch handlers and switches play mode on the adapter's controllers.
    this.enabled = enabled;
    getSceneAdapter().setAllEnabled(enabled);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // View释放时一并释放Controller
    for (int i = 0; i < getSceneAdapter().getCount(); i++) {
      SceneCardController controller = getControllerAt(i);
      if (controller != null) {
        controller.detach();
      }
    }
  }

  /**
   * Static entry so code outside this class can drive the private overscroll.
   */
  public static void applyOverscrollTo(SceneViewPager viewPager, float offset) {
    viewPager.applyOverscroll(offset);
  }

  static class ScenePageTransformer implements PageTransformer {

    private ScenePageTransformer() {
    }

    @Override
    public void transformPage(View view, float position) {
      // Pages that don't implement the listener are left untouched.
      if (view instanceof PageOffsetListener) {
        ((PageOffsetListener) view).setPageOffset(position);
      }
    }
  }

  public interface PageOffsetListener {
    void setPageOffset(float offset);
  }

  public static class SceneAdapter extends PagerAdapter {
    private List<ScenePlaylist> playlists = new ArrayList<ScenePlaylist>();
    /**
     * Entries outlive destroyItem, so a card's view is reused when its page comes back.
     */
    private SparseArray<SceneContentView> contentViews = new SparseArray<SceneContentView>();
    private SparseArray<SceneCardController> controllers = new SparseArray<SceneCardController>();

    private Context context;
    private SceneControllerView controller;

    private SceneAdapter(Context context) {
      this.context = context;
    }

    private void setController(SceneControllerView controller) {
      this.controller = controller;
    }

    public void setPlaylists(List<ScenePlaylist> playlists) {
      this.playlists.clear();
      // A null or empty list leaves zero playlists and therefore zero pages.
      if (!CollectionUtils.isEmpty(playlists)) {
        this.playlists.addAll(playlists);
      }
      // Reordering must run first, because binding looks controllers up by position and expects
      // each one to sit at its playlist's new index.
      reorderControllers();
      bindControllers();
      // Because getItemPosition returns POSITION_NONE, this makes ViewPager destroy and
      // re-instantiate every page.
      notifyDataSetChanged();
    }

    public List<ScenePlaylist> getPlaylists() {
      return playlists;
    }

    public void setAllEnabled(boolean enabled) {
      for (int i = 0; i < controllers.size(); i++) {
        controllers.get(i).setPlayMode(enabled);
      }
    }

    private void bindControllers() {
      int index = 0;
      // Reuses the controller already at each position or creates one wired to the shared
      // controller view, then gives it the playlist now at that position.
      for (; index < playlists.size(); index++) {
        SceneCardController controller = getController(index);
        if (controller == null) {
          controller = new SceneCardController();
          controller.bindControllerView(this.controller);
          controllers.put(index, controller);
        }
        controller.setPlaylist(playlists.get(index));
      }
      // Controllers at keys from the playlist count up to the array size are detached but kept in
      // the array.
      for (; index < controllers.size(); index++) {
        controllers.get(index).detach();
      }
    }

    private void reorderControllers() {
      List<Long> playlistIds = new ArrayList<Long>();
      for (ScenePlaylist playlist : playlists) {
        playlistIds.add(playlist.getId());
      }

      List<SceneContentView> viewsList = new ArrayList<SceneContentView>();
      for (int i = 0; i < contentViews.size(); i++) {
        viewsList.add(contentViews.valueAt(i));
      }

      // Iterates over a snapshot because the loop rewrites contentViews.
      for (SceneContentView contentView : viewsList) {
        if (contentView.getTag(R.id.card_controller) == null) {
          continue;
        }

        SceneCardController controller = (SceneCardController) contentView.getTag(R.id.card_controller);
        // Yields -1 when the controller's playlist is not in the new list; such entries stay where
        // they are.
        int newIndex = playlistIds.indexOf(controller.getPlaylist().getId());
        // Looks up the view's current key afresh, since an earlier swap may have moved it.
        int oldIndex = contentViews.keyAt(contentViews.indexOfValue(contentView));
        // Exchange views and controllers
        if (newIndex >= 0 && newIndex != oldIndex) {
          // Example: the view at key 0 holds playlist A and the new list is [B, A], so newIndex is
          // 1. The views and controllers at keys 0 and 1 swap, and whatever sat at key 1, possibly
          // null, moves to key 0.
          SceneContentView oldContentView = contentViews.get(newIndex);
          contentViews.put(newIndex, contentView);
          contentViews.put(oldIndex, oldContentView);

          SceneCardController oldController = controllers.get(newIndex);
          controllers.put(newIndex, controller);
          controllers.put(oldIndex, oldController);
        }
      }
    }

    private SceneContentView getContentView(int position) {
      // Positions at or past the playlist count, including the "more" page, have no card.
      if (position >= playlists.size()) {
        return null;
      }
      return contentViews.get(position);
    }

    private SceneCardController getController(int position) {
      if (position >= playlists.size()) {
        return null;
      }
      return controllers.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
      return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      if (position < playlists.size()) {
        // Relies on bindControllers having created a controller here, which setPlaylists does
        // before notifying.
        SceneCardController controller = getController(position);
        SceneContentView contentView = getContentView(position);
        if (contentView == null) {
          contentView = SceneContentView.inflate(context);
          contentViews.put(position, contentView);
        }

        if (!controller.isAttached()) {
          controller.attach();
        }
        controller.bindContentView(contentView);
        container.addView(contentView);
        // The tag lets reorderControllers find the controller that owns a cached view.
        contentView.setTag(R.id.card_controller, controller);
        return contentView;

      } else {
        // The page past the last playlist gets a fresh "more" view each time; it is not cached.
        SceneMoreView moreView = SceneMoreView.inflate(context);
        container.addView(moreView);
        return moreView;
      }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public int getCount() {
      int playlistSize = playlists.size();
      // One extra page for the "more" view, so 3 playlists give 4 pages, and no playlists give
      // none.
      return playlistSize > 0 ? playlistSize + 1 : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

  }
}
