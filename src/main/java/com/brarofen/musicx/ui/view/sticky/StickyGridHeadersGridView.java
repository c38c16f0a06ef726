package com.brarofen.musicx.ui.view.sticky;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import app.core.SectionListAdapter;
import app.core.StickyGridObserver;

/**
 * A grid whose items come in sections, each under a header row as wide as the grid. With sticky
 * headers the header of the section at the top stays pinned while its items scroll under it.
 */
public class StickyGridHeadersGridView extends GridView {

  private StickyGridHeadersBaseAdapterWrapper wrapper;
  private boolean areHeadersSticky = true;
  private View stickyHeader;
  private int stickySection = -1;

  public StickyGridHeadersGridView(Context context) {
    this(context, null);
  }

  public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.gridViewStyle);
  }

  public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Headers are drawn across the cells beside their own.
    setClipChildren(false);
  }

  public void setAreHeadersSticky(boolean useStickyHeaders) {
    if (areHeadersSticky != useStickyHeaders) {
      areHeadersSticky = useStickyHeaders;
      invalidate();
    }
  }

  public boolean areHeadersSticky() {
    return areHeadersSticky;
  }

  /**
   * A SectionListAdapter is shown in sections; any other adapter as a plain grid.
   */
  @Override
  public void setAdapter(ListAdapter adapter) {
    if (adapter instanceof SectionListAdapter) {
      wrapper = new StickyGridHeadersBaseAdapterWrapper(getContext(), this,
          (SectionListAdapter) adapter);
      wrapper.setNumColumns(getNumColumns());
      wrapper.rebuildHeaders();
      wrapper.registerDataSetObserver(new StickyGridObserver(this));
      stickySection = -1;
      super.setAdapter(wrapper);
    } else {
      wrapper = null;
      super.setAdapter(adapter);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (wrapper != null && getNumColumns() > 0) {
      // The column count is known once the grid has measured its width.
      wrapper.setNumColumns(getNumColumns());
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    if (!areHeadersSticky || wrapper == null || getChildCount() == 0) {
      return;
    }
    int first = getFirstVisiblePosition();
    StickyGridHeadersBaseAdapterWrapper.Slot slot = wrapper.slotOf(first);
    if (slot.section < 0) {
      return;
    }
    // The section's own header row is in place at the top: nothing to pin.
    if (first == wrapper.headerPositionOf(slot.section) && getChildAt(0).getTop() >= getPaddingTop()) {
      return;
    }
    View header = getStickyHeader(slot.section);
    int width = getWidth() - getPaddingLeft() - getPaddingRight();
    header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    // The next section's header pushes the pinned one up as it arrives.
    int top = getPaddingTop();
    int nextHeader = wrapper.headerPositionOf(slot.section + 1) - first;
    if (slot.section + 1 < wrapper.getDelegate().getSectionCount()
        && nextHeader >= 0 && nextHeader < getChildCount()) {
      int nextTop = getChildAt(nextHeader).getTop();
      if (nextTop < top + header.getMeasuredHeight()) {
        top = nextTop - header.getMeasuredHeight();
      }
    }
    canvas.save();
    canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight());
    canvas.translate(getPaddingLeft(), top);
    header.draw(canvas);
    canvas.restore();
  }

  /**
   * The adapter's data changed: the pinned header is made anew and the grid laid out again.
   */
  public static void refreshLayout(StickyGridHeadersGridView view) {
    view.stickySection = -1;
    view.requestLayout();
  }

  private View getStickyHeader(int section) {
    if (stickyHeader == null || stickySection != section) {
      stickyHeader = wrapper.getDelegate().getSectionView(section, stickyHeader, this);
      stickySection = section;
    }
    return stickyHeader;
  }
}
