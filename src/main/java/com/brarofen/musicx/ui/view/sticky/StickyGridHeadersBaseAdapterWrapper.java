package com.brarofen.musicx.ui.view.sticky;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import app.core.SectionListAdapter;
import app.core.StickyAdapterObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a sectioned adapter out on grid rows: each section starts with a row holding its header,
 * then its items, and its last row is filled up with empty cells. A header row has one cell per
 * column; the first shows the header across the whole grid width, the others hold an invisible copy
 * so that every cell of the row is as tall as the header.
 */
public class StickyGridHeadersBaseAdapterWrapper extends BaseAdapter {

  private static final int KIND_HEADER = 0;
  private static final int KIND_HEADER_FILLER = 1;
  private static final int KIND_ITEM = 2;
  private static final int KIND_ITEM_FILLER = 3;

  private final Context context;
  private final StickyGridHeadersGridView gridView;
  private final SectionListAdapter delegate;
  private int numColumns = 1;

  private final DataSetObserver observer = new StickyAdapterObserver(this);
  /** The grid position of each section's header row, rebuilt when the delegate's data changes. */
  private final List<Integer> headers = new ArrayList<Integer>();

  public StickyGridHeadersBaseAdapterWrapper(Context context, StickyGridHeadersGridView gridView,
      SectionListAdapter delegate) {
    this.context = context;
    this.gridView = gridView;
    this.delegate = delegate;
    delegate.registerDataSetObserver(observer);
  }

  public static List<Integer> headerCache(StickyGridHeadersBaseAdapterWrapper wrapper) {
    return wrapper.headers;
  }

  public void rebuildHeaders() {
    headers.clear();
    for (int section = 0; section < delegate.getSectionCount(); section++) {
      headers.add(headerPositionOf(section));
    }
  }

  public SectionListAdapter getDelegate() {
    return delegate;
  }

  void setNumColumns(int numColumns) {
    int columns = Math.max(1, numColumns);
    if (columns != this.numColumns) {
      this.numColumns = columns;
      rebuildHeaders();
      notifyDataSetChanged();
    }
  }

  /**
   * Where a grid position falls: its kind, its section and, for items, the delegate's position.
   */
  static class Slot {
    int kind;
    int section;
    int itemPosition;
  }

  Slot slotOf(int position) {
    Slot slot = new Slot();
    int sectionStart = 0;
    int itemBase = 0;
    int sections = delegate.getSectionCount();
    for (int section = 0; section < sections; section++) {
      int items = delegate.getSectionItemCount(section);
      int rows = (items + numColumns - 1) / numColumns;
      int size = numColumns * (1 + rows);
      if (position < sectionStart + size) {
        int offset = position - sectionStart;
        slot.section = section;
        if (offset < numColumns) {
          slot.kind = offset == 0 ? KIND_HEADER : KIND_HEADER_FILLER;
        } else if (offset - numColumns < items) {
          slot.kind = KIND_ITEM;
          slot.itemPosition = itemBase + offset - numColumns;
        } else {
          slot.kind = KIND_ITEM_FILLER;
          // The first item of the row gives the filler its height.
          int row = (offset - numColumns) / numColumns;
          slot.itemPosition = itemBase + row * numColumns;
        }
        return slot;
      }
      sectionStart += size;
      itemBase += items;
    }
    slot.kind = -1;
    slot.section = -1;
    return slot;
  }

  /**
   * The grid position of the section's header row.
   */
  int headerPositionOf(int section) {
    if (section < headers.size()) {
      return headers.get(section);
    }
    int position = 0;
    for (int s = 0; s < section; s++) {
      int items = delegate.getSectionItemCount(s);
      position += numColumns * (1 + (items + numColumns - 1) / numColumns);
    }
    return position;
  }

  @Override
  public int getCount() {
    int count = 0;
    int sections = delegate.getSectionCount();
    for (int section = 0; section < sections; section++) {
      int items = delegate.getSectionItemCount(section);
      count += numColumns * (1 + (items + numColumns - 1) / numColumns);
    }
    return count;
  }

  @Override
  public Object getItem(int position) {
    Slot slot = slotOf(position);
    return slot.kind == KIND_ITEM ? delegate.getItem(slot.itemPosition) : null;
  }

  @Override
  public long getItemId(int position) {
    Slot slot = slotOf(position);
    return slot.kind == KIND_ITEM ? delegate.getItemId(slot.itemPosition) : -1L;
  }

  @Override
  public boolean areAllItemsEnabled() {
    return false;
  }

  @Override
  public boolean isEnabled(int position) {
    Slot slot = slotOf(position);
    return slot.kind == KIND_ITEM && delegate.isEnabled(slot.itemPosition);
  }

  @Override
  public int getViewTypeCount() {
    return delegate.getViewTypeCount() + 2;
  }

  @Override
  public int getItemViewType(int position) {
    Slot slot = slotOf(position);
    if (slot.kind == KIND_ITEM) {
      return delegate.getItemViewType(slot.itemPosition);
    }
    return slot.kind == KIND_ITEM_FILLER ? delegate.getViewTypeCount() + 1
        : delegate.getViewTypeCount();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Slot slot = slotOf(position);
    if (slot.kind == KIND_ITEM) {
      return delegate.getView(slot.itemPosition, convertView, parent);
    }
    if (slot.kind == KIND_HEADER || slot.kind == KIND_HEADER_FILLER) {
      HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView
          : new HeaderCell(context);
      View header = delegate.getSectionView(slot.section, cell.getContent(), cell);
      cell.setContent(header);
      header.setVisibility(slot.kind == KIND_HEADER ? View.VISIBLE : View.INVISIBLE);
      return cell;
    }
    FillerCell cell = convertView instanceof FillerCell ? (FillerCell) convertView
        : new FillerCell(context);
    int type = delegate.getItemViewType(slot.itemPosition);
    View copy = delegate.getView(slot.itemPosition,
        cell.contentType == type ? cell.getContent() : null, cell);
    cell.contentType = type;
    cell.setContent(copy);
    return cell;
  }

  /**
   * Takes the cell width from the grid but lays its header out over the whole grid width.
   */
  class HeaderCell extends FrameLayout {
    private View content;

    HeaderCell(Context context) {
      super(context);
      setClipChildren(false);
    }

    View getContent() {
      return content;
    }

    void setContent(View view) {
      if (view != content) {
        removeAllViews();
        content = view;
        addView(view);
      }
    }

    private int headerWidth(int cellWidth) {
      int width = gridView.getWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight();
      return width > 0 ? width : cellWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int cellWidth = MeasureSpec.getSize(widthMeasureSpec);
      int height = 0;
      if (content != null) {
        ViewGroup.LayoutParams params = content.getLayoutParams();
        int childHeightSpec = params != null && params.height > 0
            ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        content.measure(MeasureSpec.makeMeasureSpec(headerWidth(cellWidth), MeasureSpec.EXACTLY),
            childHeightSpec);
        height = content.getMeasuredHeight();
      }
      setMeasuredDimension(cellWidth, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      if (content != null) {
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
      }
    }
  }

  /**
   * An empty cell as tall as the first item of its row; its copy of that item never shows.
   */
  static class FillerCell extends FrameLayout {
    private View content;
    int contentType;

    FillerCell(Context context) {
      super(context);
    }

    View getContent() {
      return content;
    }

    void setContent(View view) {
      if (view != content) {
        removeAllViews();
        content = view;
        addView(view);
      }
      view.setVisibility(View.INVISIBLE);
    }
  }
}
