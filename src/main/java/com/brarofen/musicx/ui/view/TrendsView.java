/*
 * Draws a trend line. setTrends scales the values into 0..1, and onDraw turns them into dot
 * centres, drawing a square dot per value and a line between neighbouring dots. Positions are
 * computed on the first draw after setTrends and reused until the next call.
 */
package com.brarofen.musicx.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.musicx.R;

import java.util.List;

/**
 * 趋势折线自定义View
 */
public class TrendsView extends View {
  /**
   * Pixel centres of the dots; null means they must be recomputed from the view size.
   */
  private int[] dotY;
  private int[] dotX;
  private Paint linePaint;
  private int dotSize;

  private float[] normalizedValues;

  public TrendsView(Context context) {
    super(context);
  }

  public TrendsView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TrendsView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // The paint is created once and kept across later attaches, while the dot size is reread on
    // each attach.
    if (linePaint == null) {
      linePaint = new Paint();
      linePaint.setColor(getResources().getColor(R.color.white));
      linePaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.line_width));
      linePaint.setAntiAlias(true);
    }

    dotSize = getResources().getDimensionPixelSize(R.dimen.trend_dot_size);
  }

  public void setTrends(List<Integer> trends) {
    // A null or empty list is ignored, and the previous trend stays on screen.
    if (!CollectionUtils.isEmpty(trends)) {
      normalizedValues = new float[trends.size()];

      dotX = null;
      dotY = null;

      int max = trends.get(0);
      int min = trends.get(0);
      for (int value : trends) {
        if (max < value) {
          max = value;
        } else if (min > value) {
          min = value;
        }
      }

      // 把当前值归一化
      for (int i = 0; i < normalizedValues.length; i++) {
        // Example: [2, 5, 8] gives 0, 0.5 and 1. When all values are equal, every point gets 1 and
        // sits at the top.
        if (max - min == 0) {
          normalizedValues[i] = 1f;
        } else {
          normalizedValues[i] = (float) (trends.get(i) - min) / (max - min);
        }
      }
      invalidate();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (normalizedValues == null) {
      return;
    }

    if (dotX == null) {
      dotX = new int[normalizedValues.length];
      dotY = new int[normalizedValues.length];

      for (int i = 0; i < normalizedValues.length; i++) {
        float dX = 0;
        if (normalizedValues.length > 1) {
          // Spreads the dots over the width minus one dot. Example: width 100, dot size 10 and
          // three values give a step of 45 and centres at 5, 50 and 95. A single value keeps a
          // step of 0.
          dX = (float) (getWidth() - dotSize) / (normalizedValues.length - 1);
        }
        dotX[i] = (int) ((i * dX) + (dotSize / 2));
        // Value 1 maps to the top and 0 to the bottom, each inset by half a dot; with height 50
        // and dot size 10, they give y 5 and 45.
        dotY[i] = (int) (getHeight() - (normalizedValues[i] * (getHeight() - dotSize)) - (dotSize / 2));
      }
    }

    for (int i = 0; i < normalizedValues.length; i++) {
      drawDot(canvas, i, dotSize, linePaint);
      if (i > 0) {
        drawSegment(canvas, i - 1, i, linePaint);
      }
    }
  }

  private void drawSegment(Canvas canvas, int i, int j, Paint paint) {
    canvas.drawLine(dotX[i], dotY[i], dotX[j], dotY[j], paint);
  }

  private void drawDot(Canvas canvas, int i, int dotSize, Paint paint) {
    canvas.drawRect(dotX[i] - (dotSize / 2), dotY[i] - (dotSize / 2),
        dotX[i] + (dotSize / 2), dotY[i] + (dotSize / 2), paint);
  }
}
