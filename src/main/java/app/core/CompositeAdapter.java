package app.core;

import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter made of several sub-adapters keyed by K.
 */
public abstract class CompositeAdapter<K, A extends Adapter> extends BaseAdapter {

  public abstract List<A> getAdapters();
}
