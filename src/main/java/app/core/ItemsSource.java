/*
 * Supplies a list of RecyclerView adapters of any adapter subtype.
 */
package app.core;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public interface ItemsSource {
    List<? extends RecyclerView.Adapter> getItems();
}
