/*
 * Forwards data-set events to a StickyGridHeadersBaseAdapterWrapper. A change rebuilds its headers
 * and then notifies; an invalidation clears its header cache and then notifies invalidation.
 */
package app.core;

import android.database.DataSetObserver;

import com.brarofen.musicx.ui.view.sticky.StickyGridHeadersBaseAdapterWrapper;

public class StickyAdapterObserver extends DataSetObserver {

    final StickyGridHeadersBaseAdapterWrapper wrapper;

    public StickyAdapterObserver(StickyGridHeadersBaseAdapterWrapper wrap) {
        wrapper = wrap;
    }

    @Override
    public void onChanged() {
        // Headers are rebuilt before notifying, so listeners see the current headers.
        wrapper.rebuildHeaders();
        wrapper.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        StickyGridHeadersBaseAdapterWrapper.headerCache(wrapper).clear();
        wrapper.notifyDataSetInvalidated();
    }

}
