/*
 * Hosts the scene player: a SceneViewPager of scene pages with a title bar, a controller view and
 * a vertical scroll view, driven by the app-wide ScenePlayController. In onActivityCreated, when
 * the controller reports not loading, the views stay hidden, a countdown or splash strategy
 * starts, and loading is finished and a scene fetch begins; otherwise the views are shown at once.
 * The static startEnterAnimation plays the EnterAnimator, whose five animators are timed by that
 * same strategy. PageListener follows paging to fade the title and controller, change play mode
 * and stop or schedule playback around the last page. Static accessors expose private views to
 * helper listener classes that receive the fragment.
 */
package com.brarofen.musicx.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.brarofen.base.log.Log;
import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.log.ui.LogPageUriSegment;
import com.brarofen.musicx.ui.view.SceneControllerView;
import com.brarofen.musicx.ui.view.SceneTitleView;
import com.brarofen.musicx.ui.view.SceneVerticalScrollView;
import com.brarofen.musicx.ui.view.SceneViewPager;

import app.core.FirstAnimatorUpdateListener;
import app.core.EnterAnimatorListener;
import app.core.EnterAnimatorUpdateListener;
import app.core.PlaySceneAlphaListener;
import app.core.PlaySceneCallbackOne;
import app.core.PlaySceneCallbackTwo;
import app.core.PlaySceneNavListener;
import app.core.PlaySceneRefreshListener;
import app.core.PlaySceneValueListener;
import app.core.SceneAnimStrategy;
import app.core.SceneAnimatorListener;
import app.core.SceneBroadcastHelper;
import app.core.SceneItem;
import app.core.ScenePlayController;
import app.core.ScenePlaylistCallback;
import app.core.ScenePlaylistHelper;
import app.core.SceneStartCallback;
import app.core.SceneTitleClickListener;
import app.core.SecondAnimatorListener;
import app.core.SettingsItemHolder;
import app.core.ThirdAnimatorListener;
import app.core.ThirdAnimatorUpdateListener;
import app.core.UrlUtil2;
import app.core.ViewLogHelper;

public class PlaySceneFragment extends BaseOksFragment
{
  private static final String TAG = PlaySceneFragment.class.getSimpleName();

  /**
   * Called by runOnSceneAt only when a SceneItem exists at the requested position.
   */
  public static interface SceneReadyListener
  {
    void onSceneReady(SceneItem controller);
  }

  /**
   * previousPosition is the last selected page and pendingPosition the page where the current drag
   * began; -1 means none for both.
   */
  public class PageListener implements ViewPager.OnPageChangeListener
  {
    private int previousPosition = -1;
    private int pendingPosition = -1;

    private PageListener()
    {
    }

    /**
     * Returns null when the pager has no item at that position.
     */
    private SceneItem getScenePage(int position)
    {
      return viewPager.getControllerAt(position);
    }

    private void runOnSceneAt(int position, SceneReadyListener listener)
    {
      SceneItem controller = getScenePage(position);
      if (controller != null)
      {
        listener.onSceneReady(controller);
      }
    }

    private boolean isPageReady(int position)
    {
      SceneItem item = getScenePage(position);
      return item != null && item.isReady();
    }

    /**
     * The position is rounded to the page covering more of the screen, and alpha = |2 * offset -
     * 1| fades to 0 halfway; e.g. offset 0.25 gives alpha 0.5 on the left page, offset 0.75 gives
     * alpha 0.5 on the right page.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
      controllerView.cancelAnimation();
      position = Math.round(position + positionOffset);
      float alpha = Math.abs(2f * positionOffset - 1f);
      // The controller is hidden over a page whose item is missing or not ready; its alpha follows
      // the scroll only while the vertical view sits at MID.
      if (isPageReady(position))
      {
        controllerView.setVisibility(View.VISIBLE);
        if (verticalScrollView.getCurrentPosition() == SceneVerticalScrollView.Position.MID)
        {
          controllerView.setAlpha(alpha);
        }
      }
      else
      {
        controllerView.setVisibility(View.INVISIBLE);
      }

      if (viewPager.isLastPosition(position))
      {
        titleView.setArrowImageVisible(View.INVISIBLE);
      }
      else
      {
        titleView.setArrowImageVisible(View.VISIBLE);
      }
      titleView.setAlpha(alpha);
    }

    @Override
    public void onPageSelected(final int position)
    {
      // Entering the last page cancels pending play, selects the current playlist and locks
      // vertical scrolling; any other page sets its play mode, and coming back from the last page
      // schedules play again.
      if (viewPager.isLastPosition(position))
      {
        // reset when come into info Page
        OksApp.getScenePlayController().cancelPendingPlay();
        ScenePlaylistHelper.selectCurrentPlaylist(OksApp.getScenePlayController().getSceneList());
        verticalScrollView.setScrollEnable(false);
        titleView.setArrowImageVisible(View.INVISIBLE);
      }
      else
      {
        OksApp.getScenePlayController().onPlayModeChanged(position);
        if (viewPager.isLastPosition(previousPosition))
        {
          OksApp.getScenePlayController().schedulePlay();
        }
        verticalScrollView.setScrollEnable(true);
        titleView.setArrowImageVisible(View.VISIBLE);
      }
      // The new page gets PlaySceneCallbackOne and a different, earlier selected page gets
      // PlaySceneCallbackTwo; previousPosition is updated last so these checks still see the old
      // page.
      runOnSceneAt(position, new PlaySceneCallbackOne(this));
      if (previousPosition != -1 && previousPosition != position)
      {
        runOnSceneAt(previousPosition, new PlaySceneCallbackTwo(this));
      }
      previousPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
      // A drag start records the current page and runs PlaySceneNavListener on the last selected
      // page. At idle PlaySceneRefreshListener runs only if the pager came back to the page where
      // the drag began, e.g. a drag from page 2 that snaps back to 2 refreshes, one ending on 3
      // does not.
      switch (state)
      {
        case ViewPager.SCROLL_STATE_DRAGGING:
          pendingPosition = viewPager.getCurrentItem();
          runOnSceneAt(previousPosition, new PlaySceneNavListener(this));
          break;
        case ViewPager.SCROLL_STATE_SETTLING:
          break;
        case ViewPager.SCROLL_STATE_IDLE:
          if (pendingPosition == viewPager.getCurrentItem())
          {
            runOnSceneAt(pendingPosition, new PlaySceneRefreshListener(this));
          }
          pendingPosition = -1;
          break;
        default:
          break;
      }
    }
  }

  /**
   * Wraps five ValueAnimators, each running to 1, whose update and end listeners in app.core
   * receive this object and reach the fragment through the public field.
   */
  public static class EnterAnimator
  {
    public final PlaySceneFragment fragment;
    private final SceneAnimStrategy strategy;
    private final AnimatorSet set;

    private EnterAnimator(PlaySceneFragment fragment, SceneAnimStrategy strategy)
    {
      this.fragment = fragment;
      this.strategy = strategy;

      set = new AnimatorSet();
      ValueAnimator[] animators = {createFirstAnimator(), createSecondAnimator(),
          createThirdAnimator(), createFourthAnimator(), createFifthAnimator()};
      for (int i = 0; i < animators.length; i++)
      {
        // Index i selects both the delay and, in the create methods, the duration, so animator i
        // starts strategy.getStartTime(i) ms after the set starts and lasts getDuration(i) ms.
        set.play(animators[i]).after(strategy.getStartTime(i));
      }
    }

    private void start()
    {
      set.start();
    }

    /**
     * Static so helper listeners holding an EnterAnimator can read the strategy that timed it.
     */
    public static SceneAnimStrategy getEnterStrategy(EnterAnimator animator)
    {
      return animator.strategy;
    }

    private ValueAnimator createFirstAnimator()
    {
      ValueAnimator animator = ValueAnimator.ofFloat(1F);
      animator.setDuration(strategy.getDuration(0));
      animator.addUpdateListener(new FirstAnimatorUpdateListener(this));
      animator.addListener(new EnterAnimatorListener(this));
      return animator;
    }

    private ValueAnimator createSecondAnimator()
    {
      ValueAnimator animator = ValueAnimator.ofFloat(1F);
      animator.setDuration(strategy.getDuration(1));
      animator.addUpdateListener(new EnterAnimatorUpdateListener(this));
      animator.addListener(new SecondAnimatorListener(this));
      return animator;
    }

    private ValueAnimator createThirdAnimator()
    {
      ValueAnimator animator = ValueAnimator.ofFloat(1F);
      animator.setDuration(strategy.getDuration(2));
      animator.addUpdateListener(new ThirdAnimatorUpdateListener(this));
      animator.addListener(new ThirdAnimatorListener(this));
      return animator;
    }

    private ValueAnimator createFourthAnimator()
    {
      ValueAnimator animator = ValueAnimator.ofFloat(1F);
      animator.setDuration(strategy.getDuration(3));
      animator.addUpdateListener(new PlaySceneValueListener(this));
      return animator;
    }

    private ValueAnimator createFifthAnimator()
    {
      ValueAnimator animator = ValueAnimator.ofFloat(1F);
      animator.setDuration(strategy.getDuration(4));
      animator.addUpdateListener(new PlaySceneAlphaListener(this));
      animator.addListener(new SceneAnimatorListener(this));
      return animator;
    }
  }

  /**
   * Added to the shared play controller in onCreateView and removed in onDestroyView, so it is
   * registered only while the view exists.
   */
  private ScenePlayController.SceneListener sceneReadyListener = new ScenePlaylistCallback(this);

  private FrameLayout rootView;

  private SceneViewPager viewPager;

  private SceneTitleView titleView;

  private SceneVerticalScrollView verticalScrollView;

  private SceneControllerView controllerView;

  /**
   * Built once on the first enter animation and reused afterwards, keeping the strategy it was
   * built with.
   */
  private EnterAnimator enterAnimator;

  private ViewPager.OnPageChangeListener pageChangeListener = new PageListener();

  /**
   * Chosen only in the not-loading branch of onActivityCreated; startEnterAnimation reads it, so
   * it needs that branch to have run first.
   */
  private SceneAnimStrategy enterStrategy;

  private SettingsItemHolder nonSceneHelper;

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // Registration spans attach to detach, with the matching unregister in onDetach.
    SceneBroadcastHelper.register(OksApp.getContext());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Log.i(TAG, "onCreateView");
    rootView = (FrameLayout) inflater.inflate(R.layout.fragment_play_scene, container, false);
    viewPager = (SceneViewPager) rootView.findViewById(R.id.viewpager);
    controllerView = (SceneControllerView) rootView.findViewById(R.id.controller_view);
    viewPager.bindController(controllerView);
    titleView = (SceneTitleView) rootView.findViewById(R.id.title_layout);
    titleView.setSceneViewPager(viewPager);
    titleView.getArrowImage().setOnClickListener(new SceneTitleClickListener(this));
    ViewLogHelper.logElement(titleView.getArrowImage(), ViewLogPackage.Element.BUTTON, null,
        getResources().getString(R.string.open_scene_info_from_arrow_4log));
    verticalScrollView = (SceneVerticalScrollView) rootView.findViewById(R.id.vertical_scroll_view);
    ViewStub stub = (ViewStub) rootView.findViewById(R.id.non_scene_layout);
    // Everything starts hidden and not scrollable; onActivityCreated decides whether to reveal it
    // at once.
    viewPager.setVisibility(View.INVISIBLE);
    controllerView.setVisibility(View.INVISIBLE);
    viewPager.setOnPageChangeListener(pageChangeListener);
    titleView.setVisibility(View.INVISIBLE);
    verticalScrollView.setScrollReady(false);
    // The helper is released in onDestroyView, so a recreated view builds a new one that wraps
    // the stub from the current inflation.
    if (nonSceneHelper == null)
    {
      nonSceneHelper = new SettingsItemHolder(stub);
      nonSceneHelper.onResume();
    }
    OksApp.getScenePlayController().addListener(sceneReadyListener);
    // The settings button is enabled through UrlUtil2 here and again whenever the fragment is
    // unhidden.
    UrlUtil2.enableView(titleView.getSettingsButton());
    return rootView;
  }



  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // onCreateView always creates nonSceneHelper when it is missing, so both branches below find
    // it set.
    if (!OksApp.getScenePlayController().isLoading())
    {
      viewPager.setVisibility(View.INVISIBLE);
      controllerView.setVisibility(View.INVISIBLE);
      titleView.setVisibility(View.INVISIBLE);
      verticalScrollView.setScrollReady(false);
      // 从receiver进入时使用CountDown动画策略
      if (getArguments() != null && getArguments().getBoolean("key_from_receiver", false))
      {
        enterStrategy = new SceneAnimStrategy.CountDownAnimStrategy();
      }
      else
      {
        enterStrategy = new SceneAnimStrategy.SplashAnimStrategy();
      }
      enterStrategy.start(rootView, new SceneStartCallback(this));
      // Loading is marked finished before the fetch, so a later pass through onActivityCreated,
      // such as a recreated view, takes the visible branch.
      OksApp.getScenePlayController().finishLoading();
      OksApp.getScenePlayController().fetchSceneAndPlay(false);
      if (nonSceneHelper != null)
      {
        nonSceneHelper.show();
      }
    }
    else
    {
      viewPager.setVisibility(View.VISIBLE);
      controllerView.setVisibility(View.VISIBLE);
      titleView.setVisibility(View.VISIBLE);
      verticalScrollView.setScrollReady(true);
      controllerView.registerListeners();
      // In this branch the scene views are shown directly and the non-scene layout is hidden.
      nonSceneHelper.hide();
    }
  }

  @Override
  public void onShown()
  {
    super.onShown();
    OksApp.getLogManager().logView(getView(), LogPageUriSegment.PLAY.getSegment());
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    Log.i(TAG, "onDestroyView");
    controllerView.unregisterListeners();
    // Paused and dropped here so the next onCreateView builds a fresh helper.
    nonSceneHelper.onPause();
    nonSceneHelper = null;
    OksApp.getScenePlayController().removeListener(sceneReadyListener);
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    SceneBroadcastHelper.unregister();
  }

  @Override
  public boolean handlesBackPress()
  {
    // 展开状态时先回到中间位置
    if (verticalScrollView.isExpanded())
    {
      verticalScrollView.moveTo(SceneVerticalScrollView.Position.MID);
      return true;
    }
    // 一级 Fragment
    if (getFragmentManager().getBackStackEntryCount() == 1)
    {
      // The back press is consumed here: playback stops when the scene list is empty, and the
      // activity is finished.
      resetPlayScene();
      finishActivity();
      return true;
    }
    return super.handlesBackPress();
  }

  /**
   * Only an empty scene list stops playback; otherwise playback keeps running after the activity
   * finishes.
   */
  private void resetPlayScene()
  {
    if (ScenePlaylistHelper.isEmpty(OksApp.getScenePlayController().getSceneList()))
    {
      OksApp.getScenePlayController().stop();
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden)
  {
    if (hidden)
    {
      // The settings button is disabled while the fragment is hidden and re-enabled through the
      // same UrlUtil2 call used when the view is created.
      titleView.getSettingsButton().setEnabled(false);
    }
    else
    {
      UrlUtil2.enableView(titleView.getSettingsButton());
    }
    super.onHiddenChanged(hidden);
  }

  private void finishActivity()
  {
    if (getActivity() != null)
    {
      getActivity().finish();
    }
  }

  /**
   * Static accessors let helper classes that receive this fragment reach its private views and
   * listener.
   */
  public static SceneViewPager getViewPager(PlaySceneFragment fragment)
  {
    return fragment.viewPager;
  }

  public static SceneTitleView getTitleView(PlaySceneFragment fragment)
  {
    return fragment.titleView;
  }

  public static SceneControllerView getControllerView(PlaySceneFragment fragment)
  {
    return fragment.controllerView;
  }

  public static SceneVerticalScrollView getVerticalScrollView(PlaySceneFragment fragment)
  {
    return fragment.verticalScrollView;
  }

  public static ViewPager.OnPageChangeListener getPageChangeListener(PlaySceneFragment fragment)
  {
    return fragment.pageChangeListener;
  }

  public static void startEnterAnimation(PlaySceneFragment fragment)
  {
    fragment.startEnterAnimation();
  }

  private void startEnterAnimation()
  {
    Log.i(TAG, "startEnterAnimation strategy :" + String.valueOf(enterStrategy.getClass()));
    // A second call replays the same animator set rather than building a new one.
    if (enterAnimator == null)
    {
      enterAnimator = new EnterAnimator(this, enterStrategy);
    }
    enterAnimator.start();
  }

}
