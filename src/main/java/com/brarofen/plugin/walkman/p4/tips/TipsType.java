/*
 * Lists the kinds of tip, each building its own Tips from a context through createTips. Both kinds
 * shown inflate a fixed layout with auto-dismissal turned off.
 */
package com.brarofen.plugin.walkman.p4.tips;

import android.content.Context;
import android.view.View;

import com.brarofen.plugin.walkman.R;

public enum TipsType {
  NO_FLOW_TIPS_FLOATING_WALKMAN {
    @Override
    protected Tips createTips(Context context) {
      return new Tips(context, R.layout.p4_tips_no_flow_walkman, false);
    }
  },
  NO_NETWORK_FLOATING {
    @Override
    protected Tips createTips(Context context) {
      Tips tips = new Tips(context, R.layout.p4_tips_no_network, false);
      // The empty listener makes the view clickable, so taps on the tip are consumed and don't
      // reach the views beneath it.
      tips.view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
      });
      return tips;
    }
  };

  private int layoutId;

  TipsType() {
  }

  TipsType(int layoutId) {
    this.layoutId = layoutId;
  }

  /**
   * Fallback for constants that don't override it: inflates layoutId with auto-dismiss on.
   */
  protected Tips createTips(Context context) {
    return new Tips(context, layoutId);
  }
}
