/*
 * Cursor over adapter positions used while filling a RecyclerView. hasMore checks that the
 * position lies within the item count, and next fetches the view at that position from the
 * recycler, then moves the position by itemDirection.
 */
package app.core;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Contains useful information about the current RecyclerView layout.
 */
public class LayoutState {

  public int scrollingOffset = 0;

  public int available;

  public int position;

  public int lastScrollDelta;

  public int itemDirection;

  public boolean hasMore(RecyclerView.State state) {
    return position >= 0 && position < state.getItemCount();
  }

  public View next(RecyclerView.Recycler recycler) {
    final View view = recycler.getViewForPosition(position);
    position += itemDirection;
    return view;
  }
}
