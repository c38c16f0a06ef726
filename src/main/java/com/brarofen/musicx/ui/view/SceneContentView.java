/*
 * Lays out one scene page, with an icon, scene title, song texts, a background image container and
 * a dimming cover. onFinishInflate binds the children and sets click listeners and view-log tags,
 * so the setters work only on an instance inflated from the layout. The setters forward text, icon
 * URLs and background URLs to the children. setPageOffset, setEnterTranslation and setContentAlpha
 * move or fade groups of children for paging, entry and fade animations.
 */
package com.brarofen.musicx.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brarofen.image.view.AsyncImageView;
import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.musicx.R;

import java.util.List;

import app.core.UrlUtil2;
import app.core.ViewLogHelper;
import app.core.ScrollToBottomClickListener;
import app.core.ScrollToTopClickListener;

public class SceneContentView extends FrameLayout implements SceneViewPager.PageOffsetListener {

  public AsyncImageView iconImage;

  public GradientImageContainer bgImageContainer;

  public View bgCover;

  private TextView sceneTitleText;

  private TextView songTitleText;

  private TextView songSingerText;

  private TextView songProviderText;

  public SceneContentView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public SceneContentView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SceneContentView(Context context) {
    super(context);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    bgImageContainer = (GradientImageContainer) findViewById(R.id.bg_image_container);
    iconImage = (AsyncImageView) findViewById(R.id.icon_image);
    bgCover = findViewById(R.id.bg_cover);
    // The cover's alpha is fixed at 40% here and not changed elsewhere in this class.
    bgCover.setAlpha(0.40f);
    sceneTitleText = (TextView) findViewById(R.id.scene_title_text);
    songTitleText = (TextView) findViewById(R.id.song_title_text);
    songSingerText = (TextView) findViewById(R.id.song_singer_text);
    songProviderText = (TextView) findViewById(R.id.song_provider_text);

    // One listener instance is shared by all three song texts.
    ScrollToBottomClickListener scrollToBottomClickListener =
        new ScrollToBottomClickListener(SceneContentView.this);
    songTitleText.setOnClickListener(scrollToBottomClickListener);
    songSingerText.setOnClickListener(scrollToBottomClickListener);
    songProviderText.setOnClickListener(scrollToBottomClickListener);

    // The three song texts share one log label, and the icon and scene title share another.
    ViewLogHelper.logElement(songTitleText,
        ViewLogPackage.Element.TEXT_LINK, null, getResources()
            .getString(R.string.music_open_walkman_4log));
    ViewLogHelper.logElement(songSingerText,
        ViewLogPackage.Element.TEXT_LINK, null, getResources()
            .getString(R.string.music_open_walkman_4log));
    ViewLogHelper.logElement(songProviderText,
        ViewLogPackage.Element.TEXT_LINK, null, getResources()
            .getString(R.string.music_open_walkman_4log));

    ScrollToTopClickListener scrollToTopClickListener =
        new ScrollToTopClickListener(SceneContentView.this);
    iconImage.setOnClickListener(scrollToTopClickListener);
    sceneTitleText.setOnClickListener(scrollToTopClickListener);

    ViewLogHelper.logElement(iconImage,
        ViewLogPackage.Element.TEXT_LINK, null, getResources()
            .getString(R.string.music_open_scene_info_4log));
    ViewLogHelper.logElement(sceneTitleText,
        ViewLogPackage.Element.TEXT_LINK, null, getResources()
            .getString(R.string.music_open_scene_info_4log));
  }

  public static SceneContentView inflate(Context context) {
    // The cast assumes the layout's root is this class; any other root throws ClassCastException.
    return (SceneContentView) UrlUtil2.inflate(context, R.layout.scene_content_view);
  }

  public void setSceneTitle(String title) {
    sceneTitleText.setText(title);
  }

  public void setSongTitle(String title) {
    songTitleText.setText(title);
  }

  public void setSongSinger(String singer) {
    songSingerText.setText(singer);
  }

  public void setSongProvider(String provider) {
    // The text is set only when it differs, so an unchanged provider skips a relayout.
    if (!TextUtils.equals(provider, songProviderText.getText().toString())) {
      songProviderText.setText(provider);
    }
  }

  public void setIconImageViewUrl(String iconUrl) {
    // A null or empty URL falls back to the default cover drawable.
    if (!TextUtils.isEmpty(iconUrl)) {
      iconImage.loadNetworkImage(iconUrl, R.color.transparent);
    } else {
      iconImage.setStaticImageResource(R.drawable.music_cover_big);
    }
  }

  public void setBgImageViewUrls(List<String> urls) {
    bgImageContainer.setImageUrls(urls);
  }

  public String getCurrentBgImageKey() {
    return bgImageContainer.getCurrentImageKey();
  }

  public void setBgGradientProcess(int index, float offset) {
    bgImageContainer.setBgGradientProcess(index, offset);
  }

  /**
   * Moves the same pair as setEnterTranslation, so whichever is called last wins.
   */
  public void setContentTranslationX(float translationX) {
    iconImage.setTranslationX(translationX);
    sceneTitleText.setTranslationX(translationX);
  }

  @Override
  public void setPageOffset(float offset) {
    // Offsets beyond one page either way are ignored, leaving the last translation in place.
    if (offset < -1 || offset > 1) {
      return;
    }

    int width = getWidth();
    // bg-image container has a longer length than screen length
    bgImageContainer.setTranslationX(-offset * (width / 2));
    songTitleText.setTranslationX(-offset * width);
    songSingerText.setTranslationX(-offset * width);
    songProviderText.setTranslationX(-offset * width);
  }

  /**
   * set translationX for scene-enter animation
   * 
   * @param progress translationX progress
   */
  public void setEnterTranslation(float progress) {
    // enter animation
    float translation = getWidth() * (1 - progress);
    // Progress 0 places the icon and title one view width to the right and progress 1 places them
    // at rest; 0.75 on 1080 px gives 270 px.
    iconImage.setTranslationX(translation);
    sceneTitleText.setTranslationX(translation);
  }

  /**
   * set alpha for pager-fade animation
   * 
   * @param alpha alpha of the song texts
   */
  public void setContentAlpha(float alpha) {
    // Only the song texts fade; the icon and scene title keep their alpha.
    songTitleText.setAlpha(alpha);
    songSingerText.setAlpha(alpha);
    songProviderText.setAlpha(alpha);
  }
}
