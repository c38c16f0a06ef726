/*
 * Refreshes a StickyGridHeadersGridView's layout through the static refreshLayout whenever the
 * observed data changes or is invalidated; both events are handled the same way.
 */
package app.core;

import android.database.DataSetObserver;

import com.brarofen.musicx.ui.view.sticky.StickyGridHeadersGridView;

public class StickyGridObserver extends DataSetObserver {

    final StickyGridHeadersGridView view;

    public StickyGridObserver(StickyGridHeadersGridView grid) {
        view = grid;
    }

    @Override
    public void onChanged() {
        StickyGridHeadersGridView.refreshLayout(view);
    }

    @Override
    public void onInvalidated() {
        StickyGridHeadersGridView.refreshLayout(view);
    }

}
