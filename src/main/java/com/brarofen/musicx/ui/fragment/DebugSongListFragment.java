/*
 * A debug list of songs, one white text row each, showing title, id and the download flag and size
 * from the settings manager. A ListType read from the arguments selects the list. Loading is done
 * by a SongListLoadTask run through UiThread with this fragment, and static accessors expose the
 * adapter, the list type and setSongs to other classes.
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

import app.core.SongListLoadTask;
import app.core.UiThread;

import com.brarofen.musicx.R;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Fragment} for {@link Song} listing.
 */
public class DebugSongListFragment extends BaseOksFragment {
  private final SongAdapter songAdapter = new SongAdapter();
  /**
   * Null when the arguments are missing or lack key_list_type.
   */
  private ListType listType;

  public static SongAdapter getAdapter(DebugSongListFragment fragment) {
    return fragment.songAdapter;
  }

  public static ListType getListType(DebugSongListFragment fragment) {
    return fragment.listType;
  }

  public static enum ListType {
    LIKE,
    PACK,
    ALL
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The value under key_list_type must be a ListType, or the cast throws.
    if (getArguments() != null && getArguments().containsKey("key_list_type")) {
      listType = (ListType) getArguments().getSerializable("key_list_type");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ListView list = new ListView(container.getContext());
    list.setBackgroundResource(R.color.music_scene_bg);
    list.setDivider(new ColorDrawable(Color.WHITE));
    list.setDividerHeight(2);
    list.setAdapter(songAdapter);
    // Each creation of the view starts a new load.
    loadSongs();
    return list;
  }

  private void loadSongs() {
    UiThread.execute(new SongListLoadTask(this));
  }

  public static class SongAdapter extends BaseAdapter {
    private List<Song> songs = new ArrayList<Song>();

    /**
     * A private constructor, so only the enclosing fragment creates the adapter.
     */
    private SongAdapter() {}

    /**
     * Takes a raw List; only Song elements may be passed, or getSong's callers fail on the cast.
     */
    public static void setSongs(SongAdapter adapter, List list) {
      adapter.replaceSongs(list);
    }

    @Override
    public Object getItem(int position) {
      return getSong(position);
    }

    /**
     * Copies into the adapter's own list; a null list clears all rows before the redraw.
     */
    private void replaceSongs(List<Song> list) {
      songs.clear();
      if (list != null) {
        songs.addAll(list);
      }
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return songs.size();
    }

    public Song getSong(int position) {
      return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
      return getSong(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // White is set only when a row is created; recycled rows keep it because no other colour is
      // ever set here.
      if (convertView == null) {
        convertView = new TextView(parent.getContext());
        ((TextView) convertView).setTextColor(Color.WHITE);
      }
      Song song = getSong(position);
      ((TextView) convertView).setText(describeSong(song));
      return convertView;
    }

    /**
     * Makes two settings-manager lookups per bind, keyed by the song's id field rather than
     * getId().
     */
    private static String describeSong(Song song) {
      return "title=" + song.getTitle() +
             "\tid=" + song.getId() +
          "\tdownloaded=" + OksApp.getSettingsManager().isDownloaded(song.id) +
          "\tsize=" + OksApp.getSettingsManager().getSize(song.id);
    }
  }
}
