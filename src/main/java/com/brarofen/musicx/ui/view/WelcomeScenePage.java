/*
 * Welcome page at index 0 that holds a WelcomeSceneViewPager and a stack of icons, one full-size
 * ImageView per PageDelegate value. A runnable posted on the pager advances it 1500 ms after the
 * page is attached, and detaching removes it. A page-change listener and static accessors let
 * helper classes reschedule the advance and reach the pager and icons.
 */
package com.brarofen.musicx.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarofen.musicx.R;
import com.brarofen.musicx.ui.fragment.WelcomeDialogFragment;

import app.core.ScenePageChangeListener;
import app.core.UrlUtil2;
import app.core.WelcomeScenePageAdvancer;

public class WelcomeScenePage extends RelativeLayout implements WelcomeDialogFragment.PageItem {

  private final Runnable autoAdvanceRunnable = new WelcomeScenePageAdvancer(this);
  private ViewGroup iconContainer;
  private WelcomeSceneViewPager viewPager;
  /**
   * Created with the page and handed to the pager in onFinishInflate.
   */
  private ViewPager.OnPageChangeListener pageChangeListener = new ScenePageChangeListener(this);

  public static void scheduleAdvanceOf(WelcomeScenePage page) {
    page.scheduleAdvance();
  }

  public static ViewGroup getIconContainer(WelcomeScenePage page) {
    return page.iconContainer;
  }

  public static WelcomeSceneViewPager getViewPager(WelcomeScenePage page) {
    return page.viewPager;
  }

  public WelcomeScenePage(Context context) {
    super(context);
  }

  public WelcomeScenePage(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public WelcomeScenePage(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public static WelcomeScenePage inflate(ViewGroup container) {
    return (WelcomeScenePage) UrlUtil2.inflate(container, R.layout.welcome_scene_page);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    viewPager = (WelcomeSceneViewPager) findViewById(R.id.viewpager);
    iconContainer = (ViewGroup) findViewById(R.id.icon_image_container);
    viewPager.setOnPageChangeListener(pageChangeListener);

    for (int i = 0; i < WelcomeSceneViewPager.PageDelegate.values().length; i++) {
      WelcomeSceneViewPager.PageDelegate pageDelegate = WelcomeSceneViewPager.PageDelegate.values()[i];
      ImageView imageView = new ImageView(getContext());
      // Each icon fills the container (-1 is MATCH_PARENT), so the icons stack in the order they
      // are added.
      iconContainer.addView(imageView, new ViewGroup.LayoutParams(-1, -1));
      imageView.setImageResource(pageDelegate.iconRes);
      // The icon resource id is used as the tag, so a view can be matched to its delegate.
      imageView.setTag(pageDelegate.iconRes);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    scheduleAdvance();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    cancelAdvance();
  }

  private void scheduleAdvance() {
    // removeCallbacks in cancelAdvance clears this post by the same runnable instance.
    viewPager.postDelayed(autoAdvanceRunnable, 1500);
  }

  private void cancelAdvance() {
    viewPager.removeCallbacks(autoAdvanceRunnable);
  }

  /**
   * Nothing happens here; the advance follows attach and detach instead.
   */
  @Override
  public void setActive(boolean active) {
  }

  @Override
  public int getPageIndex() {
    return 0;
  }
}
