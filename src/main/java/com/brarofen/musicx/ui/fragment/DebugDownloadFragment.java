/*
 * A debug screen that lists every download the download manager reports, one coloured text row
 * each, in a plain ListView. Loading is done by a DownloadInfoLoadTask run through UiThread and
 * given this fragment. The static getAdapter, refresh and setItems methods expose the private
 * adapter, the load method and the item replacement to other classes. One DebugDownloadListener is
 * registered for both foreground and background download events from onCreate until onDestroy.
 */
package com.brarofen.musicx.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.core.DebugDownloadListener;
import app.core.DownloadInfoLoadTask;
import app.core.DownloadListener;
import app.core.UiThread;

import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Fragment} for download debugging.
 */
public class DebugDownloadFragment extends BaseOksFragment {
  /**
   * A single adapter for the fragment's whole life, so it outlives any recreation of the list
   * view.
   */
  private final DownloadAdapter adapter = new DownloadAdapter();

  public static DownloadAdapter getAdapter(DebugDownloadFragment fragment) {
    return fragment.adapter;
  }

  public static void refresh(DebugDownloadFragment fragment) {
    fragment.loadDownloads();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ListView list = new ListView(container.getContext());
    list.setBackgroundResource(R.color.music_scene_bg);
    list.setDivider(new ColorDrawable(Color.WHITE));
    list.setDividerHeight(2);
    list.setAdapter(adapter);
    // Each creation of the view starts a new load.
    loadDownloads();
    return list;
  }

  /**
   * The same instance goes into both listener lists, and onDestroy removes that exact instance
   * from each.
   */
  private DownloadListener downloadListener = new DebugDownloadListener(this);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    OksApp.getDownloadManager().addForegroundListener(downloadListener);
    OksApp.getDownloadManager().addBackgroundListener(downloadListener);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    OksApp.getDownloadManager().removeForegroundListener(downloadListener);
    OksApp.getDownloadManager().removeBackgroundListener(downloadListener);
  }

  private void loadDownloads() {
    UiThread.execute(new DownloadInfoLoadTask(this));
  }

  public static class DownloadAdapter extends BaseAdapter {
    private List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();

    /**
     * A private constructor, so only the enclosing fragment creates the adapter.
     */
    private DownloadAdapter() {}

    /**
     * Takes a raw List, which converts unchecked to List<DownloadInfo>; callers must pass only
     * DownloadInfo elements, or later casts fail.
     */
    public static void setItems(DownloadAdapter adapter, List list) {
      adapter.replaceItems(list);
    }

    @Override
    public Object getItem(int position) {
      return getDownload(position);
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show; a
     * null list just clears the rows before the redraw.
     */
    private void replaceItems(List<DownloadInfo> list) {
      downloads.clear();
      if (list != null) {
        downloads.addAll(list);
      }
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return downloads.size();
    }

    public DownloadInfo getDownload(int position) {
      return downloads.get(position);
    }

    @Override
    public long getItemId(int position) {
      return getDownload(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Recycled rows are reused as-is, so colour and text are both set again on every bind.
      if (convertView == null) {
        convertView = new TextView(parent.getContext());
      }
      DownloadInfo download = getDownload(position);
      int textColor;
      // SUCCESS shows green, FAILED red and DOWNLOADING white; every other state shows gray.
      switch (download.getState()) {
      case SUCCESS:
        textColor = Color.GREEN;
        break;
      case FAILED:
        textColor = Color.RED;
        break;
      case DOWNLOADING:
        textColor = Color.WHITE;
        break;
      default:
        textColor = Color.GRAY;
        break;
      }
      ((TextView) convertView).setTextColor(textColor);
      ((TextView) convertView).setText(describeDownload(download));
      return convertView;
    }

    /**
     * Multiplying by 1.0 forces floating-point division, so 512 of 2048 bytes prints 0.25. A total
     * of zero gives NaN or Infinity instead of throwing.
     */
    private static String describeDownload(DownloadInfo download) {
      return "title=" + download.getTitle() +
             "\tidentity=" + download.getIdentity() +
             "\tstatus=" + download.getStatus().getName() +
             "\tprogress=" + (download.getDownloadedSize() * 1.0 / download.getTotalSize()) +
             "\tspeed=" + download.getSpeed() +
             "\tvisible=" + download.isVisible() +
             "\nextra=" + download.getSubStatus();
    }
  }
}
