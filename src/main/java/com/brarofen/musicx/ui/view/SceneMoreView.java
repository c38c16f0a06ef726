/*
 * A full-page view whose background image moves against the page offset reported by
 * SceneViewPager, giving a parallax slide.
 */
package com.brarofen.musicx.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brarofen.musicx.R;

import app.core.UrlUtil2;

public class SceneMoreView extends FrameLayout implements SceneViewPager.PageOffsetListener {

  private ImageView bgImage;
  
  public SceneMoreView(Context context) {
    super(context);
  }

  public SceneMoreView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SceneMoreView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public static SceneMoreView inflate(Context context) {
    return (SceneMoreView) UrlUtil2.inflate(context, R.layout.scene_more_layout);
  }
  
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    
    bgImage = (ImageView) findViewById(R.id.bg_image);
  }
  
  @Override
  public void setPageOffset(float offset) {
    // Offsets outside -1 to 1 are ignored. Inside that range, the image shifts by half the view
    // width per page, opposite to the offset: a width of 1080 and an offset of 0.5 give a
    // translation of -270.
    if (offset >= -1 && offset <= 1) {
      float newTranslationX = -offset * (getWidth()/2);
      bgImage.setTranslationX(newTranslationX);
    }
  }
  
}
