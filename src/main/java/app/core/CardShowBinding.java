/*
 * Holds the CardShowRecyclerView it is built with and declares no methods of its own.
 */
package app.core;

import com.brarofen.logv3.toolkit.cardshow.CardShowRecyclerView;

public class CardShowBinding implements CardShowCallback {
    final CardShowRecyclerView recyclerView;

    public CardShowBinding(CardShowRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
