/*
 * When the list moves a row view to its scrap heap, this cancels that view's pending card-show
 * task in the list's tracker, so a recycled row is not logged for the item it used to show.
 */
package app.core;

import android.view.View;
import android.widget.AbsListView;

import com.brarofen.logv3.toolkit.cardshow.CardShowListView;

/**
 * Stops tracking views moved to the scrap heap.
 */
public class CardRecyclerListener implements AbsListView.RecyclerListener {
  final CardShowListView listView;

  public CardRecyclerListener(CardShowListView listView) {
    this.listView = listView;
  }

  @Override
  public void onMovedToScrapHeap(View view) {
    CardShowListView.getCardShowTracker(listView).cancelTrack(view);
  }
}
