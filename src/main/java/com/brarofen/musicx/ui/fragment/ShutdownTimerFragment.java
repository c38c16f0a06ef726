/*
 * Shows a single-choice list of shutdown timer options. The labels come from a string array, and
 * the checked row is the position stored in AppSettings.ShutdownTimerPrefs. The static adapter
 * reads the labels through a static field filled in onCreate, and each row's click listener is
 * given the adapter and the row position. A preference change listener built from this fragment is
 * registered while its view exists, and the back controls pop this fragment off the activity's
 * back stack.
 */
package com.brarofen.musicx.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brarofen.logv3.model.packages.ViewLogPackage;
import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.log.ui.LogPageUriSegment;

import app.core.AppSettings;
import app.core.ShutdownPositionListener;
import app.core.ShutdownTimerClickListener2;
import app.core.ShutdownTimerOptionClickListener;
import app.core.UrlUtil2;
import app.core.ViewLogHelper;

public class ShutdownTimerFragment extends BaseSettingFragment {

  /**
   * Exposed through getTimerValues to code outside this class; nothing in this file reads it.
   */
  private static final int[] timerValues = new int[] { -1, 15, 30, 45, 60 };
  /**
   * Static so the static nested adapter, which holds no fragment reference, can read it. It is
   * reloaded from resources on each onCreate.
   */
  private static String[] wordings;
  private TimerAdapter adapter;
  private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;

  public static int[] getTimerValues() {
    return timerValues;
  }

  public static TimerAdapter getAdapterOf(ShutdownTimerFragment fragment) {
    return fragment.adapter;
  }

  public static void closeSelfOf(ShutdownTimerFragment fragment) {
    fragment.closeSelf();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Filled before any view is built, so getCount and getView find it set.
    wordings = getResources().getStringArray(R.array.shutdown_timer_wordings);
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_shutdown_timer, null);
    initViews(view);
    // Created once per fragment and registered with each new view; onDestroyView unregisters it,
    // which keeps the registrations paired with the view lifecycle.
    if (preferenceChangeListener == null) {
      preferenceChangeListener = new ShutdownPositionListener(this);
    }
    AppSettings.registerListener(preferenceChangeListener);
    return view;
  }

  @Override
  public void onShown() {
    super.onShown();
    OksApp.getLogManager().logView(getView(), LogPageUriSegment.SHUTDOWN_TIMER.getSegment());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    AppSettings.unregisterListener(preferenceChangeListener);
  }

  private void initViews(View view) {
    ShutdownTimerClickListener2 clickListener = new ShutdownTimerClickListener2(this);

    View backSummary = view.findViewById(R.id.shutdown_timer_summary);
    View backButton = view.findViewById(R.id.back_btn);
    backSummary.setOnClickListener(clickListener);
    backButton.setOnClickListener(clickListener);
    ViewLogHelper.logElement(backSummary, ViewLogPackage.Element.TEXT_LINK, null, "back");
    ViewLogHelper.logElement(backButton, ViewLogPackage.Element.TEXT_LINK, null, "back");

    ListView listView = (ListView) view.findViewById(R.id.shutdown_timer_listView);
    // With no active sleep timer, the stored choice is reset to position 0, so the first row is
    // the one shown checked.
    if (!OksApp.getSleepTimer().isTimerActive()) {
      AppSettings.ShutdownTimerPrefs.setShutdownTimerPosition(0);
    }
    adapter = new TimerAdapter();
    listView.setAdapter(adapter);
  }

  private void closeSelf() {
    getActivity().getFragmentManager().popBackStack();
  }

  static class ItemHolder {

    CheckBox checkBox;
    TextView textView;

    private ItemHolder() {}
  }

  public static class TimerAdapter extends BaseAdapter {

    private TimerAdapter() {}

    @Override
    public int getCount() {
      // The row count follows the labels array, not timerValues.
      return wordings.length;
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ItemHolder holder;
      if (convertView == null) {
        convertView = UrlUtil2.inflate(parent, R.layout.fragment_shutdown_timer_item);
        holder = new ItemHolder();
        holder.textView = (TextView) convertView.findViewById(R.id.item_text);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
        // The checkbox only displays state; taps go to the row's click listener set below.
        holder.checkBox.setClickable(false);
        convertView.setTag(holder);
      } else {
        holder = (ItemHolder) convertView.getTag();
      }
      holder.textView.setText(wordings[position]);
      // The checked state is recomputed from the stored position on every bind, so a recycled row
      // does not keep the tick of its earlier position.
      if (position == AppSettings.ShutdownTimerPrefs.getShutdownTimerPosition()) {
        holder.checkBox.setChecked(true);
      } else {
        holder.checkBox.setChecked(false);
      }
      // A new listener is made on each bind and carries the current position, replacing the one
      // left from the row's earlier position.
      convertView.setOnClickListener(new ShutdownTimerOptionClickListener(this, position));
      ViewLogHelper.logElement(convertView, ViewLogPackage.Element.LIST_ITEM, null, wordings[position]);
      return convertView;
    }
  }
}
