/*
 * ListAdapter extended with a section count, per-section item counts and a per-section view that
 * may reuse convertView.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface SectionListAdapter extends ListAdapter {

    public int getSectionCount();

    public int getSectionItemCount(int section);

    public View getSectionView(int section, View convertView, ViewGroup parent);

}
