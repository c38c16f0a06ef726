/*
 * A ListView that, once card-show logging is enabled, wires its adapters to a CardShowCallback and
 * runs a CardShowTracker while attached to a window. setNeedLogCardShow(true) does the wiring,
 * installs a CardRecyclerListener and starts tracking. setAdapter reapplies the current flag so
 * that a replaced adapter is wired too. Attach and detach start and stop tracking only while the
 * flag is set.
 */
package com.brarofen.logv3.toolkit.cardshow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import app.core.AbstractListAdapter;
import app.core.CardRecyclerListener;
import app.core.CardShowCallback;
import app.core.CardShowCallbackImpl;
import app.core.CardShowTracker;
import app.core.CompositeAdapter;

public class CardShowListView extends ListView {

  /**
   * Defaults to false, so nothing is wired or tracked until setNeedLogCardShow(true) is called.
   */
  private boolean needLogCardShow;
  private final CardShowTracker cardShowTracker;
  private CardShowCallback cardShowCallback;

  public CardShowListView(Context context) {
    super(context);
    cardShowTracker = new CardShowTracker();
    cardShowCallback = new CardShowCallbackImpl(this);
  }

  public CardShowListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    cardShowTracker = new CardShowTracker();
    cardShowCallback = new CardShowCallbackImpl(this);
  }

  public CardShowListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    cardShowTracker = new CardShowTracker();
    cardShowCallback = new CardShowCallbackImpl(this);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    startTracking();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    stopTracking();
  }

  public static CardShowTracker getCardShowTracker(CardShowListView listView) {
    return listView.cardShowTracker;
  }

  public void startTracking() {
    if (needLogCardShow)
      cardShowTracker.startTracking(this);
  }

  public void stopTracking() {
    if (needLogCardShow)
      cardShowTracker.stopTracking();
  }

  public void setNeedLogCardShow(boolean needLogCardShow) {
    this.needLogCardShow = needLogCardShow;

    // Only true proceeds; false just records the flag that startTracking and stopTracking consult.
    if (!this.needLogCardShow)
      return;

    Adapter adapter = getAdapter();
    attachAdapter(adapter);
    setRecyclerListener(new CardRecyclerListener(this));
    startTracking();
  }

  private void attachAdapter(Adapter adapter) {
    if (adapter == null)
      return;

    // Walks the adapter structure recursively, visiting each child of a CompositeAdapter and the
    // inner adapter of any wrapper until a leaf is reached; ListView itself adds such a wrapper
    // when it has headers or footers.
    if (adapter instanceof CompositeAdapter<?, ?>) {
      // CompositeAdapter is a special case.
      for (Adapter subAdapter : ((CompositeAdapter<?, ?>) adapter).getAdapters()) {
        attachAdapter(subAdapter);
      }
    } else if (adapter instanceof WrapperListAdapter) {
      attachAdapter(((WrapperListAdapter) adapter).getWrappedAdapter());
    } else {
      // Only leaves that are AbstractListAdapter are enabled and given the callback, and other
      // leaf adapters are left untouched.
      if (adapter instanceof AbstractListAdapter<?>) {
        ((AbstractListAdapter<?>) adapter).setEnabled(true);
        ((AbstractListAdapter<?>) adapter).setSource(cardShowCallback);
      }
    }
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    super.setAdapter(adapter);
    setNeedLogCardShow(needLogCardShow);
  }
}
