package app.core;

import android.view.View;

import com.brarofen.logv3.toolkit.cardshow.CardShowListView;

/**
 * Tracks each bound item view with the list's card show tracker.
 */
public class CardShowCallbackImpl implements CardShowCallback {
  final CardShowListView listView;

  public CardShowCallbackImpl(CardShowListView listView) {
    this.listView = listView;
  }

  @Override
  public void onBindView(View view, long itemId) {
    CardShowListView.getCardShowTracker(listView).trackView(view, itemId);
  }
}
