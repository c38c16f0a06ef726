/*
 * Fills a panel with details of the scene playlist that the scene play controller currently
 * reports: title, description, a summary line, and one reason area. That area is chosen among an
 * icon row, a wording text and a trends block that is inflated lazily. updateContent runs once
 * after inflation and again through the static refresh. It returns early when the views aren't
 * bound yet, when there is no list or playlist, or when the playlist is the same object as last
 * time. The scroll listener is added when the view attaches or the scroll view is set, and removed
 * on detach together with the cached icon views.
 */
package com.brarofen.musicx.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.model.SceneListWrapper;
import com.brarofen.musicx.model.ScenePlaylist;
import com.brarofen.musicx.model.SceneReason;

import java.util.Date;

import app.core.SceneInfoScrollListener;
import app.core.TimeUtils;
import app.core.UrlUtil2;

/**
 * 负责显示Scene详细信息的View
 */
public class SceneInfoView extends LinearLayout {
  /**
   * Indexed by SceneReason.Icon.iconId; ids at or past the array length are skipped, and some
   * drawables appear at more than one index.
   */
  private static final int[] iconResIds = new int[]{
      R.drawable.icon_weekday, 
      R.drawable.icon_weekend, 
      R.drawable.icon_time, 
      R.drawable.icon_home, 
      R.drawable.icon_company, 
      R.drawable.icon_company, 
      R.drawable.icon_sunny, 
      R.drawable.icon_cloudy, 
      R.drawable.icon_cloudy, 
      R.drawable.icon_rain, 
      R.drawable.icon_snow, 
      R.drawable.icon_haze, 
      R.drawable.icon_walk, 
      R.drawable.icon_run, 
      R.drawable.icon_run, 
      R.drawable.icon_vehicle, 
  };
  
  private TextView titleText;
  private TextView descriptionText;
  private TextView wordingText;
  private LinearLayout iconLayout;
  private TextView summaryText;
  private ViewStub trendsStub;
  /**
   * Null until the TRENDS case first inflates trendsStub; after that only this container is used.
   */
  private ViewGroup trendsContainer;
  
  /**
   * Icon item views cached by their position in reason.icons and reused across rebinds while
   * attached.
   */
  private SparseArray<View> iconViews = new SparseArray<View>();
  
  /**
   * Last bound playlist, compared by reference, so rebinding happens only when the controller
   * hands out a different object.
   */
  private ScenePlaylist currentPlaylist;
  
  private SceneVerticalScrollView scrollView;
  private SceneVerticalScrollView.ScrollListener scrollListener = new SceneInfoScrollListener(this);
  
  private void updateContent() {
    // Views are bound in onFinishInflate, so a refresh before that does nothing.
    if (titleText == null) {
      return;
    }
    
    SceneListWrapper scenePlaylistProxy = OksApp.getScenePlayController().getSceneList();
    if (scenePlaylistProxy == null) {
      return;
    }
    
    ScenePlaylist playlist = scenePlaylistProxy.getCurrentPlaylist();
    if (currentPlaylist == playlist || playlist == null) {
      return;
    }
    // Recorded before binding so that a repeated refresh with the same playlist returns early.
    currentPlaylist = playlist;
    
    // -2: local playlist, -1: liked playlist
    if (playlist.getId() == ScenePlaylist.LOCAL_SCENE_PLAYLIST_ID) {
      titleText.setText(R.string.scene_info_local_title);
      descriptionText.setText(R.string.scene_info_local_description);
      summaryText.setText(null);
    } else if (playlist.getId() == ScenePlaylist.LIKE_SCENE_PLAYLIST_ID) {
      titleText.setText(R.string.scene_info_like_title);
      descriptionText.setText(R.string.scene_info_like_description);
      summaryText.setText(null);
    } else {
      // Only regular playlists get a summary, formatted from scene_info_summary with the title;
      // the two special playlists clear it.
      titleText.setText(playlist.title);
      descriptionText.setText(playlist.getDescription());
      summaryText.setText(String.format(getResources().getString(R.string.scene_info_summary), playlist.title));
    }
    
    bindReason(playlist);
  }

  private void bindReason(ScenePlaylist playlist) {
    // Every reason area starts hidden so that only the branch taken below becomes visible;
    // INVISIBLE keeps their space in the layout.
    iconLayout.setVisibility(View.INVISIBLE);
    wordingText.setVisibility(View.INVISIBLE);
    if (trendsContainer != null) {
      trendsContainer.setVisibility(View.INVISIBLE);
    }
    
    if (playlist.getId() == ScenePlaylist.LOCAL_SCENE_PLAYLIST_ID) {
      wordingText.setText(R.string.scene_info_local_wording);
      wordingText.setVisibility(View.VISIBLE);
    } else if (playlist.getId() == ScenePlaylist.LIKE_SCENE_PLAYLIST_ID) {
      wordingText.setText(R.string.scene_info_like_wording);
      wordingText.setVisibility(View.VISIBLE);
    } else if (hasReason(playlist)) {
      SceneReason reason = playlist.reason;
      switch (reason.type) {
      case ICONS:
        // Detaches the previous icons first, so cached views have no parent when they are added
        // again.
        iconLayout.removeAllViews();
        for (int i = 0; i < reason.icons.size(); i++) {
          SceneReason.Icon icon = reason.icons.get(i);
          // At most four icons are shown, and skipped icons don't count toward that limit. With
          // ids 0, 99 and 1, the row shows two icons, because 99 fails the bounds check.
          if (iconLayout.getChildCount() < 4) {
            if (iconResIds.length > icon.iconId) {
              View view;
              // The cache key is the position in reason.icons, not in the layout, so a skipped
              // icon leaves a gap in the keys.
              if (iconViews.get(i) != null) {
                view = iconViews.get(i);
              } else {
                view = UrlUtil2.inflate(iconLayout, R.layout.scene_info_icons_item_view);
                iconViews.put(i, view);
              }
              bindIcon(view, icon);
              iconLayout.addView(view);
            }
          }
        }
        iconLayout.setVisibility(View.VISIBLE);
        break;

      case WORDING:
        wordingText.setText(reason.wording);
        wordingText.setVisibility(View.VISIBLE);
        break;
      case TRENDS:
        // A ViewStub can be inflated only once, so the container it yields is kept and reused.
        if (trendsContainer == null) {
          trendsContainer = (ViewGroup) trendsStub.inflate();
        }
        TrendsView trendsView = (TrendsView) trendsContainer.findViewById(R.id.trends_view);
        trendsView.setTrends(reason.trends);
        
        TextView trendsText = (TextView) trendsContainer.findViewById(R.id.trends_text);
        trendsText.setText(reason.wording);
        trendsContainer.setVisibility(View.VISIBLE);
        break;

      default:
        break;
      }
    }
  }

  private void bindIcon(View view, SceneReason.Icon icon) {
    if (iconResIds.length <= icon.iconId) {
      return;
    }
    
    ImageView iconImage = (ImageView) view.findViewById(R.id.icon_image);
    TextView title = (TextView) view.findViewById(R.id.icon_text);
    
    iconImage.setImageResource(iconResIds[icon.iconId]);
    
    String titleText = icon.title;
    // The literal placeholder {time} becomes the current clock time as HH:mm, taken when the icon
    // is bound and not updated afterwards.
    if (TextUtils.equals("{time}", titleText)) {
      titleText = TimeUtils.formatDate(new Date(), "HH:mm");
    }
    title.setText(titleText);
  }

  private boolean hasReason(ScenePlaylist playlist) {
    // A reason without a type counts as no reason, leaving every reason area hidden.
    return playlist.reason != null && playlist.reason.type != null;
  }

  public SceneInfoView(Context context) {
    super(context);
  }

  public SceneInfoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SceneInfoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    titleText = (TextView) findViewById(R.id.scene_title);
    descriptionText = (TextView) findViewById(R.id.scene_description);
    iconLayout = (LinearLayout) findViewById(R.id.icon_layout);
    trendsStub = (ViewStub) findViewById(R.id.trends_layout);
    wordingText = (TextView) findViewById(R.id.wording_text);
    summaryText = (TextView) findViewById(R.id.scene_info_summary);
    
    // Binds right away if no playlist was bound before inflation finished.
    if (currentPlaylist == null) {
      updateContent();
    }
  }
  
  public static void refresh(SceneInfoView view) {
    view.updateContent();
  }
  
  @Override
  protected void onAttachedToWindow() {
    registerScrollListener();
    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
    // Clearing the cache means the next ICONS bind inflates fresh item views.
    iconViews.clear();
    unregisterScrollListener();
    super.onDetachedFromWindow();
  }
  
  public void setSceneVerticalScrollView(SceneVerticalScrollView scrollView) {
    this.scrollView = scrollView;
    // Registers immediately so that a scroll view set after attachment still receives the
    // listener.
    registerScrollListener();
  }
  
  private void registerScrollListener() {
    if (scrollView != null) {
      scrollView.addScrollListener(scrollListener);
    }
  }
  
  private void unregisterScrollListener() {
    if (scrollView != null) {
      scrollView.removeScrollListener(scrollListener);
    }
  }
}
