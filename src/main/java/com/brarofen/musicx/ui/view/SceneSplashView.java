/*
 * Splash view that starts its image's frame animation once inflated and fades out as a transition
 * progress goes from 0 to 1.
 */
package com.brarofen.musicx.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarofen.musicx.R;

import app.core.UrlUtil2;

/**
 * 启动画面，加载后开始播放帧动画
 */
public class SceneSplashView extends LinearLayout {
  
  public ImageView splashImage;
  
  public SceneSplashView(Context context) {
    super(context);
  }

  public SceneSplashView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SceneSplashView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public static SceneSplashView inflate(ViewGroup parent) {
    return (SceneSplashView) UrlUtil2.inflate(parent, R.layout.scene_splash_view);
  }
  
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    splashImage = (ImageView) findViewById(R.id.musicX);
    // The musicX image's drawable must be an AnimationDrawable; any other drawable makes this cast
    // throw.
    AnimationDrawable animation = (AnimationDrawable) splashImage.getDrawable();
    animation.start();
  }
  
  public void setTransitionProgress(float progress) {
    setAlpha(-1f * progress + 1f);
    // Only an exact 1 removes the view from layout; at 0.5 it is half transparent and still
    // visible.
    if (progress == 1f) {
      setVisibility(View.GONE);
    } else {
      setVisibility(View.VISIBLE);
    }
  }

}
