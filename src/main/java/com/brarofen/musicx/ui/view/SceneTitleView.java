/*
 * Header bar holding a prompt text, an arrow, and settings and feedback buttons. Clicks on the
 * buttons go to SceneTitleSettingsClickListener and FeedbackClickListener, each built with this
 * view, and static accessors expose the buttons and the navigation parameters.
 * buildNavigationParams describes the current page of the SceneViewPager in a Bundle, sent with
 * back-stack and fade animation settings. setAlpha fades the children instead of the bar itself.
 */
package com.brarofen.musicx.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarofen.base.utils.ThreadPool;
import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.musicx.R;
import com.brarofen.musicx.manager.log.ui.LogModule;
import com.brarofen.musicx.manager.navigation.NavigationParams;

import app.core.DeferredInitTask;
import app.core.FeedbackClickListener;
import app.core.SceneTitleSettingsClickListener;
import app.core.ViewLogHelper;
import app.core.UrlUtil2;

public class SceneTitleView extends RelativeLayout {
  
  private TextView promptText;
  private View arrowImage;
  private ImageButton settingsButton;
  private ImageButton feedbackButton;
  
  public static NavigationParams navigationParamsOf(SceneTitleView view) {
    return view.buildNavigationParams();
  }
  
  public static ImageButton feedbackButtonOf(SceneTitleView view) {
    return view.feedbackButton;
  }
  
  public static void prefetch() {
    prefetchResources();
  }
  
  public static ImageButton settingsButtonOf(SceneTitleView view) {
    return view.settingsButton;
  }
  
  private static void prefetchResources() {
    // Submits a DeferredInitTask at low priority to ThreadPool, so the caller doesn't wait for it.
    ThreadPool.execute(new DeferredInitTask(), ThreadPool.Priority.LOW);
  }

  public SceneTitleView(Context context) {
    super(context);
  }

  public SceneTitleView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SceneTitleView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    settingsButton = (ImageButton) findViewById(R.id.setting_btn);
    promptText = (TextView) findViewById(R.id.prompt_textView);
    arrowImage = findViewById(R.id.arrow_image);
    feedbackButton = (ImageButton) findViewById(R.id.feedback_btn);
    
    settingsButton.setOnClickListener(new SceneTitleSettingsClickListener(this));
    feedbackButton.setOnClickListener(new FeedbackClickListener(this));
    ViewLogHelper.logElement(settingsButton, ViewLogPackage.Element.BUTTON, ViewLogPackage.Action.REDIRECT, "settings");
    ViewLogHelper.logElement(feedbackButton, ViewLogPackage.Element.BUTTON, ViewLogPackage.Action.REDIRECT, "feedback");
    ViewLogHelper.log(this, LogModule.HEADER);
  }
  
  private NavigationParams buildNavigationParams() {
    Bundle bundle = new Bundle();
    // Without a pager set, the arguments bundle stays empty.
    if (viewPager != null) {
      // The last page stores a drawable resource id under key_cur_scene_bg_res_id. Other pages
      // store the content view's background image key under key_cur_scene_bg_url, or nothing when
      // there is no content view.
      if (viewPager.isLastPosition(viewPager.getCurrentItem())) {
        bundle.putInt("key_cur_scene_bg_res_id", R.drawable.bg_scene_more);
      } else {
        if (viewPager.getCurrentContentView() != null) {
          bundle.putString("key_cur_scene_bg_url", viewPager.getCurrentContentView().getCurrentBgImageKey());
        }
      }
    }    
    
    // Requests a back-stack entry with fade_in, still, still and fade_out animations and the
    // bundle built above as arguments.
    return NavigationParams.builder()
        .setAddToBackStack(true)
        .setAnimations(R.animator.fade_in, 
            R.animator.still,
            R.animator.still,
            R.animator.fade_out)
        .setArguments(bundle)
        .build();
  }
  
  /**
   * Fades only the four children and leaves the bar's own alpha untouched; the children exist only
   * after onFinishInflate, so calling this earlier fails.
   */
  @Override
  public void setAlpha(float alpha) {
    settingsButton.setAlpha(alpha);
    promptText.setAlpha(alpha);
    arrowImage.setAlpha(alpha);
    feedbackButton.setAlpha(alpha);
  }
  
  /**
   * Reports the settings button's alpha, which matches the other children as long as setAlpha is
   * the only thing changing them.
   */
  @Override
  public float getAlpha() {
    return settingsButton.getAlpha();
  }
  
  public void setPromptText(String text) {
    UrlUtil2.setText(promptText, text);
  }
  
  public void setArrowImageVisible(int visible) {
    // Guarded so it can be called before inflation; the argument is a View visibility constant
    // passed straight to setVisibility.
    if (arrowImage != null) {
      arrowImage.setVisibility(visible);
    }
  }
  
  public View getArrowImage() {
    return arrowImage;
  }
  
  public ImageButton getSettingsButton() {
    return settingsButton;
  }
  
  /**
   * Set by setSceneViewPager and read only when navigation parameters are built.
   */
  private SceneViewPager viewPager;
  
  public void setSceneViewPager(SceneViewPager viewPager) {
    this.viewPager = viewPager;
  }
}
