/*
 * Shows a count-down panel that slides in from above, runs a CountDownDigitalView, and slides back
 * up when hidden. show() restores every child's alpha, scale and visibility, plays a 250 ms slide
 * from minus music_count_down_height down to zero, and starts the count with a
 * CountDownFinishListener bound to this view. hide() stops the count and plays the opposite slide.
 * Between the two, applyProgress and setBackgroundProgress let a caller fade the content and
 * stretch or fade the background.
 */
package com.brarofen.musicx.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.musicx.R;
import com.brarofen.musicx.manager.log.ui.LogModule;

import app.core.SceneCountDownClickListener;
import app.core.CountDownFinishListener;
import app.core.SceneCountDownAnimationListener;
import app.core.ViewLogHelper;
import app.core.UrlUtil2;

public class SceneCountDownView extends FrameLayout
{
  public interface Callback2
 {
    public abstract void onCountDownCancel();

    public abstract void onCountDownEnd();
  }

  /**
   * Null until setCallback is called; callbackOf returns whatever is stored here, null included.
   */
  private Callback2 callback;
  private View cancelButton;
  /**
   * Computed lazily by applyProgress; zero means not yet known.
   */
  private float scaleRatio;
  private CountDownDigitalView countDownView;
  private View contentLayout;
  private View backgroundView;
  private View summaryView;

  public static Callback2 callbackOf(SceneCountDownView view)
  {
    return view.callback;
  }

  public SceneCountDownView(Context context)
  {
    super(context);
  }

  public SceneCountDownView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public SceneCountDownView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public static SceneCountDownView inflate(ViewGroup parent) 
  {
    return (SceneCountDownView) UrlUtil2.inflate(parent, R.layout.scene_count_down_view);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    
    ViewLogHelper.log(this, LogModule.COUNT_DOWN);
    
    contentLayout = findViewById(R.id.content_layout);
    cancelButton = findViewById(R.id.cancel_btn);
    countDownView = (CountDownDigitalView) findViewById(R.id.count_down_view);
    summaryView = findViewById(R.id.summary);
    backgroundView = findViewById(R.id.background);
    
    backgroundView.setAlpha(1f);
    
    cancelButton.setOnClickListener(new SceneCountDownClickListener(this));
    ViewLogHelper.logElement(cancelButton, ViewLogPackage.Element.BUTTON, null, getContext().getString(R.string.cancel));
  }

  public void show() {
    resetViews();
    TranslateAnimation animation = new TranslateAnimation(0, 0, -getResources().getDimensionPixelSize(R.dimen.music_count_down_height), 0);
    animation.setDuration(250);
    startAnimation(animation);
    
    countDownView.start(new CountDownFinishListener(this));
  }

  private void resetViews() {
    // Cancels any slide still running or held by fillAfter, so the new slide starts from a clean
    // transform.
    clearAnimation();
    
    contentLayout.setVisibility(View.VISIBLE);
    contentLayout.setAlpha(1f);
    countDownView.setAlpha(1f);
    cancelButton.setAlpha(1f);
    summaryView.setAlpha(1f);
    
    backgroundView.setScaleY(1f);
    backgroundView.setAlpha(1f);
    backgroundView.setVisibility(View.VISIBLE);
  }

  public void hide() {
    countDownView.stop();
    backgroundView.setVisibility(View.VISIBLE);
    
    clearAnimation();
    Animation animation = new TranslateAnimation(0, 0, 0, -(getResources().getDimensionPixelSize(R.dimen.music_count_down_height)));
    animation.setDuration(250);
    // Keeps the panel at its off-screen end position once the slide finishes instead of snapping
    // back into view.
    animation.setFillAfter(true);
    animation.setAnimationListener(new SceneCountDownAnimationListener(this));
    startAnimation(animation);
  }

  public void setCallback(Callback2 callback) {
    this.callback = callback;
  }

  public void applyProgress(float progress)
  {
    // Computed on first use because the height is only known after layout; if getHeight() is still
    // 0, the ratio stays 0 and is recomputed on the next call.
    if (scaleRatio == 0f) {
      scaleRatio = getHeight() * 1f / getResources().getDimensionPixelSize(R.dimen.music_count_down_height_no_shadow);
    }
    
    float alpha = 1f - progress;
    countDownView.setAlpha(alpha);
    cancelButton.setAlpha(alpha);
    summaryView.setAlpha(alpha);
    
    backgroundView.setPivotY(0);
    // Scale runs linearly from 1 at progress 0 to scaleRatio at progress 1. For example, a height
    // of 300 over a 200 px dimension gives a ratio of 1.5, so progress 0.5 scales the background
    // to 1.25, growing downward from the top pivot.
    float scaleY = 1 + (scaleRatio - 1) * progress;
    backgroundView.setScaleY(scaleY);
    
    // Only an exact 1 removes the content; any smaller value, even 0.999, keeps it laid out but
    // nearly transparent.
    if (progress == 1f) {
      contentLayout.setVisibility(View.GONE);
    } else {
      contentLayout.setVisibility(View.VISIBLE);
    }
  }

  public void setBackgroundProgress(float progress) {
    // Alpha is 1 minus progress, so progress 0 is opaque and progress 1 is fully transparent.
    backgroundView.setAlpha(-1f * progress + 1f);
    
    if (progress == 1f) {
      backgroundView.setVisibility(View.GONE);
    } else {
      backgroundView.setVisibility(View.VISIBLE);
    }
  }
}
