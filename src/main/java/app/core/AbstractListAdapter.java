package app.core;

import android.widget.BaseAdapter;

/**
 * Adapter base that stores an enabled flag and a data source; setSource always reports success.
 */
public abstract class AbstractListAdapter extends BaseAdapter {

    private boolean enabled = false;
    private DataSource source;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean setSource(DataSource source) {
        this.source = source;
        return true;
    }
}
