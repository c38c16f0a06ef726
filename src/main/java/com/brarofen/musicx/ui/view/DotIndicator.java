/*
 * Shows a row of dot images for a pager; setDotsCount rebuilds every child, and setSelectedDot
 * flags one child as selected so its drawable can show the selected state.
 */
package com.brarofen.musicx.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarofen.musicx.R;

public class DotIndicator extends LinearLayout {

  private final int dotSize = getResources().getDimensionPixelSize(R.dimen.dot_indicator_size);

  public DotIndicator(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public DotIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DotIndicator(Context context) {
    super(context);
  }

  public void setDotsCount(int count) {
    removeAllViews();
    // The weight sum equals count and each dot has weight 1, so spare space is shared evenly, e.g.
    // 4 dots each get a quarter.
    setWeightSum(count);
    for (int i = 0; i < count; i++) {
      ImageView imageView = new ImageView(getContext());
      imageView.setImageResource(R.drawable.ic_dot_indicator);
      LayoutParams params = new LayoutParams(dotSize, dotSize);
      params.weight = 1;
      addView(imageView, params);
    }
  }

  public void setSelectedDot(int position) {
    for (int i=0; i<getChildCount(); i++) {
      // A position outside 0..count-1 leaves every dot unselected.
      getChildAt(i).setSelected(position == i);
    }
  }
}
