/*
 * On click, navigates to the debug song list page, added to the back stack, with arguments that
 * select the PACK list type.
 */
package app.core;

import android.os.Bundle;
import android.view.View;

import com.brarofen.musicx.manager.navigation.NavigationManager;
import com.brarofen.musicx.manager.navigation.NavigationParams;
import com.brarofen.musicx.ui.fragment.DebugFragment;
import com.brarofen.musicx.ui.fragment.DebugSongListFragment;

public class DebugSongListClickListener implements View.OnClickListener {
  final DebugFragment fragment;

  public DebugSongListClickListener(DebugFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    // The list type is stored as a Serializable under key_list_type, so the target page must read
    // that same key.
    Bundle bundle = new Bundle();
    bundle.putSerializable("key_list_type", DebugSongListFragment.ListType.PACK);
    NavigationManager
        .navigate(view.getContext(), NavigationManager.PageName.DEBUG_SONG_LIST,
                  NavigationParams.builder().setArguments(bundle).setAddToBackStack(true)
                      .build());
  }
}
