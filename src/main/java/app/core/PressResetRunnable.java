/*
 * Ends a press on a StickyGridHeadersGridView: it clears the pressed position and the pressed
 * state of both the item view and the grid, then runs the click action unless the grid is
 * scrolling.
 */
package app.core;

import android.view.View;

import com.brarofen.musicx.ui.view.sticky.StickyGridHeadersGridView;

public class PressResetRunnable
  implements Runnable
{
  final StickyGridHeadersGridView gridView;
  final StickyGridHeadersGridView.ClickAction action;
  final View view;

  public PressResetRunnable(StickyGridHeadersGridView gridview, View view, StickyGridHeadersGridView.ClickAction action)
  {
    this.gridView = gridview;
    this.view = view;
    this.action = action;
  }

  @Override
  public void run() {
    this.gridView.pressedPosition = -1;
    this.view.setPressed(false);
    this.gridView.setPressed(false);

    // If scrolling has started by the time this runs, the press is still cleared but the click is
    // dropped.
    if (!this.gridView.scrolling)
      this.action.run();
  }
}
