/*
 * Wraps a tip view that is shown inside a FrameLayout, and records whether the tip dismisses
 * itself and which frame layout params to place it with. The view is tagged with its wrapper so
 * code that holds only the view can get back to the Tips object.
 */
package com.brarofen.plugin.walkman.p4.tips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brarofen.plugin.walkman.p4.util.ViewUtils;

public class Tips {

  public final View view;
  public final boolean autoDismiss;
  public final FrameLayout.LayoutParams layoutParams;

  public Tips(Context context, int layoutId) {
    this(context, layoutId, true);
  }

  public Tips(Context context, int layoutId, boolean autoDismiss) {
    // An unattached FrameLayout is the inflation parent, so the layout root's attributes become
    // FrameLayout.LayoutParams.
    this(ViewUtils.inflateLayout(new FrameLayout(context), layoutId), autoDismiss);
  }

  public Tips(View tipsView, boolean autoDismiss) {
    this.autoDismiss = autoDismiss;
    view = tipsView;
    view.setTag(this);

    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    // Params that are already of the frame type are reused. Anything else, including null, falls
    // back to filling the parent in both directions.
    if (layoutParams instanceof FrameLayout.LayoutParams) {
      this.layoutParams = ((FrameLayout.LayoutParams) layoutParams);
      return;
    }
    this.layoutParams = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
  }

}
