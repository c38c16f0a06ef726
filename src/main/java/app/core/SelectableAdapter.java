/*
 * Base RecyclerView adapter that keeps a sticky flag and one AdapterListener; attachListener
 * replaces any earlier listener and always returns true.
 */
package app.core;

import android.support.v7.widget.RecyclerView;

public abstract class SelectableAdapter <VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private AdapterListener listener;
    private boolean sticky = false;

    public SelectableAdapter() {
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public boolean attachListener(AdapterListener listener ) {
        this.listener = listener;
        return true;
    }
}
