/*
 * Implements a full-screen vertical pager with three snap positions: a scene info panel above, the
 * scene content in the middle, and a bottom panel that shows either a web page or an album cover
 * for the current track. Touches are split into horizontal and vertical drags. Vertical drags go
 * to a gesture detector, and on release settleAfterDrag animates to a snap position. Each offset
 * is applied to the child views by applyTranY, which also fades the web title, controller and
 * cover. applyTranY reports drag start and settle events to the active SceneState, chosen per
 * track by setSceneState.
 */
package com.brarofen.musicx.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brarofen.image.view.AsyncImageView;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.plugin.walkman.core.webview.ActiveWebViewHolder;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.SongSourceType;
import com.brarofen.plugin.walkman.model.Track;

import java.util.ArrayList;
import java.util.List;

import app.core.SceneCardController;
import app.core.SceneInfoTouchListener;
import app.core.ScenePlaybackListener;
import app.core.ScenePlaylistHelper;
import app.core.SceneScrollGestureListener;
import app.core.ScrollTouchConsumer;
import app.core.TranslationUpdateListener;
import app.core.UrlUtil2;
import app.core.WalkmanManager;
import app.core.WeakCollection;
import app.core.WebContainerTouchListener;

public class SceneVerticalScrollView extends FrameLayout {

  private static final String TAG = SceneVerticalScrollView.class.getSimpleName();

  public static interface ScrollListener {
    void onScrollChanged();
  }

  /**
   * Snap offsets for the content. With a 1920px screen and a 144px title, TOP is 1920, MID is 0
   * and BOTTOM is 144 - 1920 = -1776. The values are computed from the app context when the enum
   * is first loaded, and enable is a public mutable flag.
   */
  public static enum Position {
    TOP(OksApp.getContext().getResources().getDisplayMetrics().heightPixels, true),
    MID(0),
    BOTTOM(OksApp.getContext().getResources().getDimensionPixelSize(R.dimen.music_web_title_height)
            - OksApp.getContext().getResources().getDisplayMetrics().heightPixels, true);

    private int translationY;
    public boolean enable;

    private Position(int translationY, boolean enable) {
      this.translationY = translationY;
      this.enable = enable;
    }

    private Position(int translationY) {
      this.translationY = translationY;
      this.enable = true;
    }

    /**
     * Picks the enabled position with the smallest distance to tranY. Ties keep the earlier
     * constant because the comparison is strict, and the result is null if no position is enabled.
     */
    public static Position getNearestPositionByTranY(float tranY) {
      Position nearestPosition = null;
      for (Position position : values()) {
        if (position.enable) {
          if (nearestPosition == null
              || Math.abs(nearestPosition.translationY - tranY) > Math.abs(position.translationY - tranY)) {
            nearestPosition = position;
          }
        }
      }
      return nearestPosition;
    }

    /**
     * Both bounds start at 0, so the minimum is never above 0 and the maximum is never below 0,
     * even if the extreme positions are disabled.
     */
    public static int getMinTranY() {
      int minTranY = 0;
      for (Position position : values()) {
        if (position.enable && minTranY > position.translationY) {
          minTranY = position.translationY;
        }
      }
      return minTranY;
    }

    public static int getMaxTranY() {
      int maxTranY = 0;
      for (Position position : values()) {
        if (position.enable && maxTranY < position.translationY) {
          maxTranY = position.translationY;
        }
      }
      return maxTranY;
    }
  }

  enum DragDirection {
    HORIZONTAL,
    VERTICAL
  }

  /**
   * Recorded on every ACTION_DOWN, including when scrolling is disallowed.
   */
  private float touchDownY;
  private float touchDownX;
  private float dragOffset;
  private boolean scrollEnabled = true;
  private boolean scrollReady;

  private SceneViewPager viewPager;
  private View progressView;
  private SceneControllerView controllerView;

  /**
   * Null until a move passes the touch slop. It is reset on every up or cancel in
   * dispatchTouchEvent.
   */
  private DragDirection dragDirection;

  private SceneState sceneState = new EmptySceneState();
  private WebSceneState webState = new WebSceneState();
  private CoverSceneState coverState = new CoverSceneState();

  private float dragStartTranY;
  private FrameLayout webLayout;
  private WebTitleView webTitleView;
  private WeakCollection<ScrollListener> scrollListeners = new WeakCollection<ScrollListener>();
  private GestureDetector gestureDetector = new GestureDetector(getContext(), new SceneScrollGestureListener(this));
  private WalkmanManager.WalkmanListener playbackListener = new ScenePlaybackListener(this);

  private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
  /**
   * With a density of 2 this is 800px.
   */
  private final float dismissDistance = 400 * getResources().getDisplayMetrics().density;
  private ValueAnimator translationAnimator;
  /**
   * Set after the view settles on a snap position, so the first intermediate offset of the next
   * drag calls onPrepare and the scroll listeners once.
   */
  private boolean needsRestore = true;

  public SceneVerticalScrollView(Context context) {
    super(context);
  }

  public SceneVerticalScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SceneVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    View contentLayout = findViewById(R.id.content_layout);
    SceneInfoView sceneInfoLayout = (SceneInfoView) findViewById(R.id.scene_info_layout);
    webLayout = (FrameLayout) findViewById(R.id.web_layout);
    webTitleView = (WebTitleView) findViewById(R.id.web_title_view);
    progressView = findViewById(R.id.song_progress);
    controllerView = (SceneControllerView) findViewById(R.id.controller_view);
    viewPager = (SceneViewPager) findViewById(R.id.viewpager);

    // Lays the children out as a column three screens tall: the info panel one screen above, the
    // content filling the screen, and the web layout starting one screen below, short by the title
    // height so the title stays visible at BOTTOM.
    int screenHeight = getResources().getDisplayMetrics().heightPixels;
    int bottomHeight = screenHeight - getResources().getDimensionPixelSize(R.dimen.music_web_title_height);

    contentLayout.getLayoutParams().height = screenHeight;
    LayoutParams layoutParams = (LayoutParams) webLayout.getLayoutParams();
    layoutParams.height = bottomHeight;
    layoutParams.setMargins(0, screenHeight, 0, 0);

    webLayout.setOnTouchListener(new WebContainerTouchListener(this));

    sceneInfoLayout.getLayoutParams().height = screenHeight;
    LayoutParams infoParams = ((LayoutParams) sceneInfoLayout.getLayoutParams());
    infoParams.setMargins(0, -screenHeight, 0, 0);
    sceneInfoLayout.setOnTouchListener(new SceneInfoTouchListener(this));
    sceneInfoLayout.setSceneVerticalScrollView(this);
    OksApp.getWalkmanManager().addListener(playbackListener);
    webTitleView.applyFade(0.0f);
    // Scrolling starts disabled until a caller sets readiness to true.
    setScrollReady(false);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Direction and drag offset are cleared before the event reaches children or handlers, so each
    // gesture classifies its direction afresh.
    switch (MotionEventCompat.getActionMasked(ev)) {
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        dragDirection = null;
        dragOffset = 0;
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Touch-down coordinates are still recorded so a later classification or getTouchDownY has a
    // valid origin.
    if (!isScrollAllowed()) {
      if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_DOWN) {
        touchDownX = ev.getX();
        touchDownY = ev.getY();
      }
      return false;
    }

    switch (MotionEventCompat.getActionMasked(ev)) {
      case MotionEvent.ACTION_DOWN:
        touchDownX = ev.getX();
        touchDownY = ev.getY();
        gestureDetector.onTouchEvent(ev);
        break;
      case MotionEvent.ACTION_MOVE:
        // Once a direction is fixed, the rest of the gesture keeps it: vertical moves are stolen
        // from children, horizontal ones are left to them.
        if (dragDirection != null) {
          switch (dragDirection) {
            case VERTICAL:
              return true;
            case HORIZONTAL:
              return false;
          }
        }

        // Example with a slop of 16: dx 20 and dy 10 marks the drag horizontal. If both are below
        // the slop, or dx equals dy, nothing is decided and the event passes through.
        float dy = Math.abs(ev.getY() - touchDownY);
        float dx = Math.abs(ev.getX() - touchDownX);
        if (dx > touchSlop && dx > dy) {
          dragDirection = DragDirection.HORIZONTAL;
          return false;
        } else if (dy > touchSlop && dy > dx) {
          dragDirection = DragDirection.VERTICAL;
          // The drag start is captured here so settleAfterDrag can measure how far the drag went.
          dragStartTranY = getContentTranY();
          gestureDetector.onTouchEvent(ev);
          return true;
        }
    }

    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (!isScrollAllowed()) {
      return super.onTouchEvent(ev);
    } else {
      // A down that reaches this method was not taken by any child, so the gesture is treated as
      // vertical from the start.
      if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_DOWN) {
        dragDirection = DragDirection.VERTICAL;
        dragStartTranY = getContentTranY();
      }
      // Up and cancel that the gesture detector leaves unconsumed still settle the view, so a drag
      // never stays between snap positions.
      boolean consumed = gestureDetector.onTouchEvent(ev);
      if (!consumed) {
        switch (MotionEventCompat.getActionMasked(ev)) {
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            settleAfterDrag();
            return true;
        }
      }

      return consumed;
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    ActiveWebViewHolder.getInstance().detach();
    webLayout.removeAllViews();
  }

  /**
   * Scrolling also needs a non-empty scene list from the scene play controller.
   */
  private boolean isScrollAllowed() {
    return scrollEnabled && scrollReady
        && !ScenePlaylistHelper.isEmpty(OksApp.getScenePlayController().getSceneList());
  }

  private void settleAfterDrag() {
    // The target is chosen from where the drag began, not where it ended. With a height of 1920, a
    // drag must exceed 384px in the right direction to change position. For example, starting at
    // MID and moving -500 goes to BOTTOM.
    float dt = getContentTranY() - dragStartTranY;
    Position nearestPosition = Position.getNearestPositionByTranY(dragStartTranY);
    switch (nearestPosition) {
      case BOTTOM:
        if (dt > 0 && Math.abs(dt) > 0.2f * getHeight()) {
          moveTo(Position.MID);
        } else {
          moveTo(Position.BOTTOM);
        }
        break;
      case MID:
        // From MID the enable flags are checked here because animateTo skips the checks that
        // moveTo makes.
        if (dt < 0 && Math.abs(dt) > 0.2f * getHeight() && Position.BOTTOM.enable) {
          animateTo(Position.BOTTOM);
        } else if (dt > 0 && Math.abs(dt) > 0.2f * getHeight() && Position.TOP.enable) {
          animateTo(Position.TOP);
        } else {
          animateTo(Position.MID);
        }
        break;
      case TOP:
        if (dt < 0 && Math.abs(dt) > 0.2f * getHeight()) {
          moveTo(Position.MID);
        } else {
          moveTo(Position.TOP);
        }
        break;
        default:
          break;
    }
  }

  public void moveTo(Position position) {
    // Ignored while scrolling is disallowed or the target is disabled.
    if (!isScrollAllowed() || !position.enable) {
      return;
    }
    animateTo(position);
  }

  public Position getCurrentPosition() {
    return Position.getNearestPositionByTranY(getContentTranY());
  }

  private void animateTo(Position position) {
    animateTranY(getContentTranY(), position.translationY);
  }

  public boolean isExpanded() {
    // True for any offset other than exactly 0, including offsets in the middle of an animation.
    return getContentTranY() != 0;
  }

  public void addScrollListener(ScrollListener listener) {
    scrollListeners.add(listener);
  }

  public void removeScrollListener(ScrollListener listener) {
    scrollListeners.remove(listener);
  }

  /**
   * The second child's translation is taken as the offset of the whole stack.
   */
  private float getContentTranY() {
    return getChildAt(1).getTranslationY();
  }

  // translation operations
  private void animateTranY(float from, float to) {
    // Any running animation is first jumped to its end value, so two animations never compete.
    // Equal endpoints start nothing.
    cancelAnimation();
    if (from == to) {
      return;
    }
    translationAnimator = ValueAnimator.ofFloat(from, to).setDuration(250);
    translationAnimator.setInterpolator(new DecelerateInterpolator());
    translationAnimator.addUpdateListener(new TranslationUpdateListener(this));
    translationAnimator.start();
  }

  private void cancelAnimation() {
    if (translationAnimator != null && translationAnimator.isRunning()) {
      translationAnimator.end();
    }
  }

  private void applyTranY(float tranY) {
    // Clamps to the enabled range, for example -2000 becomes -1776 with the sizes above.
    tranY = Math.min(Position.getMaxTranY(), Math.max(tranY, Position.getMinTranY()));

    // The current page's background container and cover are passed to UrlUtil2.translateViews.
    List<View> list = new ArrayList<View>();
    if (viewPager != null && viewPager.getCurrentContentView() != null) {
      list.add(viewPager.getCurrentContentView().bgImageContainer);
      list.add(viewPager.getCurrentContentView().bgCover);
    }

    // Positive offsets (toward TOP) move every child while the current page's background and cover
    // hold their place. Zero or negative offsets move every child, which slides the web layout up
    // over the content.
    if (tranY > 0) {
      UrlUtil2.translateViews(this, list, tranY);
    } else {
      UrlUtil2.translateViews(this, list, 0);
      for (int i = 0; i < getChildCount(); i++) {
        getChildAt(i).setTranslationY(tranY);
      }
    }

    // fade title
    if (tranY <= 0) {
      // The factor runs from 0 at MID to 1 at BOTTOM. For example, -888 gives 0.5.
      float factor = tranY / Position.BOTTOM.translationY;
      webTitleView.applyFade(factor);
      controllerView.cancelAnimation();
      // When the current card's playlist is not playing, the controller follows the page offset.
      // Otherwise it stays fully visible and only the progress bar fades out.
      if (!isPageScrolledToTop()) {
        controllerView.updateFromPageOffset(factor);
      } else {
        controllerView.setVisibility(View.VISIBLE);
        controllerView.setAlpha(1.0f);
        progressView.setAlpha(1 - factor);
      }
    }

    // alpha cover
    SceneContentView contentView = viewPager.getCurrentContentView();
    if (contentView != null) {
      if (tranY > 0) {
        // The cover alpha rises from 0.4 at MID to 0.9 at TOP. For example, 960 of 1920 gives
        // 0.65.
        float factor = tranY / Position.TOP.translationY;
        contentView.bgCover.setAlpha(0.4f + factor * (0.9f - 0.4f));
      } else {
        contentView.bgCover.setAlpha(0.4f);
      }
    }

    // update sceneState
    if (tranY == Position.BOTTOM.translationY) {
      // Exact float equality means only offsets that land precisely on a snap value count as
      // settled. The clamped animation end values do.
      viewPager.setEnabled(false);
      sceneState.onSettled(Position.BOTTOM);
      needsRestore = true;
    } else if (tranY == Position.MID.translationY) {
      viewPager.setEnabled(true);
      SceneCardController scene = viewPager.getControllerAt(viewPager.getCurrentItem());
      if (scene != null) {
        scene.show();
      }
      sceneState.onSettled(Position.MID);
      needsRestore = true;
    } else if (tranY == Position.TOP.translationY) {
      viewPager.setEnabled(false);
      sceneState.onSettled(Position.TOP);
      needsRestore = true;
    } else {
      // Any offset between snap positions hides the current card, but it notifies the state and
      // listeners only once per drag.
      if (needsRestore) {
        sceneState.onPrepare();
        notifyScrollListeners();
        needsRestore = false;
      }
      SceneCardController scene = viewPager.getControllerAt(viewPager.getCurrentItem());
      if (scene != null) {
        scene.hide();
      }
    }
  }

  private void notifyScrollListeners() {
    for (ScrollListener listener : scrollListeners.toList()) {
      listener.onScrollChanged();
    }
  }

  private boolean isPageScrolledToTop() {
    // True only when a controller exists for the current item and its current playlist is playing.
    SceneCardController contentView = viewPager.getControllerAt(viewPager.getCurrentItem());
    return contentView != null && contentView.isCurrentPlaylistPlaying();
  }

  public void setScrollReady(boolean ready) {
    // Turning readiness on does not move the view. Turning it off while away from 0 animates back
    // to MID.
    this.scrollReady = ready;
    // Turning readiness off pulls the view back to MID. animateTo is used because moveTo would
    // return early now that scrolling is disallowed.
    if (!ready && getContentTranY() != 0) {
      animateTo(Position.MID);
    }
  }

  public void setScrollEnable(boolean enable) {
    this.scrollEnabled = enable;
  }

  /**
   * Picks what the bottom shows for the current track: its web page, the album cover, or nothing.
   */
  public static void setSceneState(SceneVerticalScrollView view, Track track) {
    // A missing track or source type gets a fresh empty state. MEDIA and LOCAL tracks use the
    // shared cover state. Every other source uses the web state, with the title taking originUri
    // when present and uri otherwise. onEnter runs on the newly chosen state.
    if (track == null || track.sourceType == null) {
      view.sceneState = view.new EmptySceneState();
      view.webTitleView.setUrl(null);
    } else if (track.sourceType == SongSourceType.MEDIA || track.sourceType == SongSourceType.LOCAL) {
      view.sceneState = view.coverState;
      view.webTitleView.setUrl(null);
    } else {
      view.sceneState = view.webState;
      view.webTitleView.setUrl(track.originUri != null ? track.originUri : track.uri);
    }
    view.sceneState.onEnter();
  }

  /**
   * These static accessors read and write the private drag state and offsets of the given view.
   */
  public static void cancelAnimationOf(SceneVerticalScrollView view) {
    view.cancelAnimation();
  }

  public static float getTouchDownY(SceneVerticalScrollView view) {
    return view.touchDownY;
  }

  public static float getDragOffset(SceneVerticalScrollView view) {
    return view.dragOffset;
  }

  public static void setDragOffset(SceneVerticalScrollView view, float dragOffset) {
    view.dragOffset = dragOffset;
  }

  public static int getTouchSlop(SceneVerticalScrollView view) {
    return view.touchSlop;
  }

  public static void setTranYOf(SceneVerticalScrollView view, float tranY) {
    view.applyTranY(tranY);
  }

  public static float getDragStartTranslation(SceneVerticalScrollView view) {
    return view.dragStartTranY;
  }

  public static float getDismissDistance(SceneVerticalScrollView view) {
    return view.dismissDistance;
  }

  public static float getTranY(SceneVerticalScrollView view) {
    return view.getContentTranY();
  }

  public static void settleView(SceneVerticalScrollView view) {
    view.settleAfterDrag();
  }

  /**
   * Callbacks in order: onEnter when a track selects the state, onPrepare on the first
   * intermediate offset of a drag, and onSettled when an exact snap position is reached.
   */
  public interface SceneState {
    void onEnter();

    void onPrepare();

    void onSettled(Position target);
  }

  public class CoverSceneState implements SceneState {

    private final AsyncImageView coverImage;
    private final ViewGroup.LayoutParams coverLayoutParams;

    private CoverSceneState() {
      // The cover image is built once and re-added to the web layout on each onEnter.
      coverImage = new AsyncImageView(getContext());
      coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
      coverImage.setOnTouchListener(new ScrollTouchConsumer(this, SceneVerticalScrollView.this));
      coverLayoutParams = new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    public void onEnter() {
      // The shared web view is detached and the layout is emptied before the cover goes in.
      ActiveWebViewHolder.getInstance().detach();
      webLayout.removeAllViews();
      webLayout.addView(coverImage, coverLayoutParams);
      loadCover();
    }

    private void loadCover() {
      Song song = OksApp.getWalkmanManager().getCurrentSong();
      // A missing song or detail shows the default cover. Otherwise the album cover URL is loaded,
      // with the default as fallback.
      if (song == null || song.songDetail == null) {
        coverImage.setStaticImageResource(R.drawable.walkman_default_local_cover);
      } else {
        coverImage.setImageUrl(song.songDetail.originAlbumCover, R.drawable.walkman_default_local_cover);
      }
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onSettled(Position target) {

    }
  }

  public class WebSceneState implements SceneState {

    /**
     * At most one restore is pending at a time, guarded by its scheduled flag.
     */
    private RestoreTask restoreTask = new RestoreTask();

    private WebSceneState() {
    }

    @Override
    public void onEnter() {
      ActiveWebViewHolder.getInstance().detach();
      webLayout.removeAllViews();
      // A restore queued for the previous track is dropped. If the view already sits at BOTTOM,
      // the web view is attached at once. Otherwise only a snapshot background is shown.
      restoreTask.cancel();
      if (getContentTranY() == SceneVerticalScrollView.Position.BOTTOM.translationY) {
        restoreTask.run();
      } else {
        applyBackground(false);
      }
    }

    @Override
    public void onSettled(Position target) {
      // Restoring is skipped when the layout already has a child. It runs 250ms after settling at
      // BOTTOM.
      if (target == Position.BOTTOM && webLayout.getChildCount() == 0) {
        restoreTask.schedule();
      }
    }

    @Override
    public void onPrepare() {
      // A missing background means the live web view is still attached, so it is swapped for a
      // snapshot before the drag moves it. If a background exists, only the pending restore is
      // cancelled.
      if (webLayout.getBackground() == null) {
        ActiveWebViewHolder.getInstance().detach();
        webLayout.removeAllViews();
        applyBackground(true);
      } else {
        restoreTask.cancel();
      }
    }

    private void applyBackground(boolean withDefault) {
      // The drawing cache may be null. In that case the default color is used only when
      // withDefault is true, so onEnter can leave the previous background in place.
      Bitmap bitmap = ActiveWebViewHolder.getInstance().getActiveWebViewContainer().getDrawingCache(true);
      if (bitmap != null) {
        webLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
      } else if (withDefault) {
        webLayout.setBackgroundResource(R.color.music_scene_bg);
      }
    }

    class RestoreTask implements Runnable {

      private boolean scheduled = false;

      private RestoreTask() {
      }

      @Override
      public void run() {
        // The web view is sized to the web layout's current width and height. Clearing the
        // background removes the snapshot that stood in during the drag.
        ActiveWebViewHolder.getInstance().attachTo(webLayout,
            new ViewGroup.LayoutParams(webLayout.getWidth(), webLayout.getHeight()));
        webLayout.setBackgroundDrawable(null);
        scheduled = false;
      }

      private void schedule() {
        // Repeated settles at BOTTOM do not post duplicate callbacks.
        if (scheduled) {
          return;
        }

        OksApp.getHandler().postDelayed(this, 250);
        scheduled = true;
      }

      private void cancel() {
        // Handler callbacks are removed only when one was posted, and the flag is then reset so a
        // later schedule posts again.
        if (!scheduled) {
          return;
        }

        OksApp.getHandler().removeCallbacks(this);
        scheduled = false;
      }
    }
  }

  /**
   * Used when there is no track or source type. Every callback does nothing, so the bottom panel
   * keeps its current contents.
   */
  public class EmptySceneState implements SceneState {

    @Override
    public void onEnter() {
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onSettled(Position target) {
    }
  }
}
