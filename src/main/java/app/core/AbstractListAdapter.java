/*
 * Base list adapter that stores an enabled flag, initially false, and a CardShowCallback;
 * setSource always reports success.
 */
package app.core;

import android.widget.BaseAdapter;

public abstract class AbstractListAdapter<T> extends BaseAdapter {

    private boolean enabled = false;
    private CardShowCallback source;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean setSource(CardShowCallback source) {
        this.source = source;
        return true;
    }
}
