/*
 * Keeps one process-wide FrameLayout that hosts the active web view and can be moved between
 * parent view groups. getInstance creates the singleton on first use. setActiveView must run on
 * the main thread; it replaces any children with the given view, stretched to fill the container.
 * attachTo and detach move only the container, so the hosted view stays inside it while the
 * container is between parents.
 */
package com.brarofen.plugin.walkman.core.webview;

import android.graphics.Color;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.plugin.walkman.R;
import com.brarofen.plugin.walkman.WalkmanUtility;

/**
 * Using to keep the active web view holder.
 */
public class ActiveWebViewHolder {

  private static final String tag = ActiveWebViewHolder.class.getSimpleName();
  private static ActiveWebViewHolder instance;

  private final FrameLayout container;

  /**
   * Synchronized so two threads calling at once cannot both see null and create two holders.
   */
  public static synchronized ActiveWebViewHolder getInstance() {
    if (instance == null) {
      instance = new ActiveWebViewHolder();
    }
    return instance;
  }

  private ActiveWebViewHolder() {
    container = new FrameLayout(WalkmanUtility.getContext());
    // An OutOfMemoryError while loading the cover drawable is caught, and the container falls back
    // to a plain white background.
    try {
      container.setBackgroundDrawable(WalkmanUtility.getResources().getDrawable(
          R.drawable.walkman_default_local_cover));
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      container.setBackgroundColor(Color.WHITE);
    }
    container.setDrawingCacheEnabled(true);
  }

  /**
   * replace the active web view. current it would remove last view.
   */
  public void setActiveView(View activeView) {
    if (GlobalConfig.isDebug()) {
      Log.d(tag, "updateActiveWebView " + activeView);
    }
    // Throws IllegalStateException off the main thread, before any child is touched.
    checkMainThread();
    // A null view is ignored, so the current child stays in place rather than leaving the
    // container empty.
    if (activeView != null) {
      if (container.getChildCount() > 0) {
        container.removeAllViews();
      }
      container.addView(activeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
    }
  }

  /**
   * attach the current active web view to a view container
   */
  public void attachTo(ViewGroup parent, ViewGroup.LayoutParams params) {
    // A View can have only one parent, so the container is first taken out of its current parent.
    // Adding it while still attached elsewhere would make addView throw.
    if (GlobalConfig.isDebug()) {
      Log.d(tag, "attach to view");
    }
    // reset parent.
    if (container.getParent() != null) {
      ((ViewGroup) container.getParent()).removeView(container);
    }
    // add to parent
    parent.addView(container, params);
  }

  /**
   * detach from current view.
   */
  public void detach() {
    // reset parent.
    if (container.getParent() != null) {
      ((ViewGroup) container.getParent()).removeView(container);
    }
    Log.d(tag, "detach from view");
  }

  public FrameLayout getActiveWebViewContainer() {
    return container;
  }

  private static void checkMainThread() {
    // A thread without a looper gets null from myLooper, which never equals the main looper, so it
    // also throws.
    if (Looper.getMainLooper() != Looper.myLooper()) {
      throw new IllegalStateException("Must be called in UI thread.");
    }
  }

}
