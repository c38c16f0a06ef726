/*
 * Gives out a list of Android Adapter objects.
 */
package app.core;

import android.widget.Adapter;

import java.util.List;

public interface AdapterSource {

	List<Adapter> getAdapters();
}
