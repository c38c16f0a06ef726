package com.brarofen.musicx.ui.view.sticky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.SectionListAdapter;

/** The tag grid's layout rule: a full header row per section, items under it, rows filled up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickyGridHeadersGridViewTest {

  /** Sections of 4, 12 and 0 items, like the tags page (languages, styles, summary). */
  static class Sections extends BaseAdapter implements SectionListAdapter {
    final int[] sizes = {4, 12, 0};

    @Override public int getSectionCount() { return sizes.length; }
    @Override public int getSectionItemCount(int section) { return sizes[section]; }
    @Override public View getSectionView(int section, View convertView, ViewGroup parent) {
      TextView view = new TextView(parent.getContext());
      view.setText("section " + section);
      return view;
    }
    @Override public int getCount() { return 16; }
    @Override public Object getItem(int position) { return "tag " + position; }
    @Override public long getItemId(int position) { return position; }
    @Override public View getView(int position, View convertView, ViewGroup parent) {
      TextView view = new TextView(parent.getContext());
      view.setText("tag " + position);
      return view;
    }
  }

  @Test
  public void sectionsStartOnTheirOwnRowAndItemsKeepTheirPositions() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    StickyGridHeadersGridView grid = new StickyGridHeadersGridView(activity);
    grid.setNumColumns(3);
    grid.setAdapter(new Sections());
    activity.setContentView(grid);
    grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    grid.layout(0, 0, 600, 2000);

    StickyGridHeadersBaseAdapterWrapper wrapper = (StickyGridHeadersBaseAdapterWrapper) grid.getAdapter();
    // 3 columns: header row + 2 rows, header row + 4 rows, header row alone.
    assertEquals(27, wrapper.getCount());
    assertEquals(0, wrapper.headerPositionOf(0));
    assertEquals(9, wrapper.headerPositionOf(1));
    assertEquals(24, wrapper.headerPositionOf(2));
    assertEquals("tag 0", wrapper.getItem(3));
    assertEquals("tag 3", wrapper.getItem(6));
    assertEquals("tag 4", wrapper.getItem(12));
    assertEquals("tag 15", wrapper.getItem(23));
    // Header cells and the cells filling a short row take no clicks.
    assertFalse(wrapper.isEnabled(0));
    assertFalse(wrapper.isEnabled(1));
    assertFalse(wrapper.isEnabled(7));
    assertTrue(wrapper.isEnabled(6));
    // The header is laid out across the grid, the rest of its row keeps an invisible copy.
    TextView header = (TextView) ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
    assertEquals("section 0", header.getText().toString());
    assertEquals(600, header.getWidth());
    assertEquals(View.INVISIBLE, ((ViewGroup) grid.getChildAt(1)).getChildAt(0).getVisibility());
    assertEquals(grid.getChildAt(0).getHeight(), grid.getChildAt(2).getHeight());
  }
}
