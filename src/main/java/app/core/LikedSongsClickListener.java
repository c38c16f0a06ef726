/*
 * On click, navigates from the clicked view's context to the debug song list page. It passes a
 * Bundle whose key_list_type entry is the LIKE list type and asks for the page to be added to the
 * back stack.
 */
package app.core;

import android.os.Bundle;
import android.view.View;

import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.manager.navigation.NavigationParams;
import com.brarofen.musicx.ui.fragment.DebugFragment;
import com.brarofen.musicx.ui.fragment.DebugSongListFragment;

public class LikedSongsClickListener implements View.OnClickListener {

  final DebugFragment fragment;

  public LikedSongsClickListener(DebugFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    Bundle args = new Bundle();
    args.putSerializable("key_list_type", DebugSongListFragment.ListType.LIKE);
    NavigationManager.navigate(v.getContext(), NavigationManager.PageName.DEBUG_SONG_LIST,
        NavigationParams.builder().setArguments(args).setAddToBackStack(true).build());
  }
}
