package app.core;

import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.musicx.model.SceneListWrapper;
import com.brarofen.musicx.model.ScenePlaylist;
import com.brarofen.musicx.ui.fragment.PlaySceneFragment;

import java.util.List;

public class ScenePlaylistCallback implements ScenePlayController.SceneListener {

  final PlaySceneFragment fragment;

  public ScenePlaylistCallback(PlaySceneFragment fragment) {
    this.fragment = fragment;
  }

  private boolean isPlaylistsChanged(List<ScenePlaylist> oldPlaylists,
      List<ScenePlaylist> newPlaylists) {
    // An empty list and a null list count the same; a change only between those two is not a
    // change.
    if (CollectionUtils.isEmpty(oldPlaylists) != CollectionUtils.isEmpty(newPlaylists)) {
      return true;
    }

    if (CollectionUtils.isEmpty(oldPlaylists)) {
      return false;
    }

    if (oldPlaylists.size() != newPlaylists.size()) {
      return true;
    }

    for (int i = 0; i < oldPlaylists.size(); i++) {
      // Playlists are compared in order by id and song count only, so other field changes do not
      // refresh the pager.
      if (oldPlaylists.get(i).id != newPlaylists.get(i).id
          || oldPlaylists.get(i).getSongCount() != newPlaylists.get(i).getSongCount()) {
        return true;
      }
    }

    return false;
  }

  @Override
  public void onSceneUpdate(SceneListWrapper sceneListWrapper, boolean isNewData) {
    // notify page view pager the position and data changed
    List<ScenePlaylist> newPlaylists = sceneListWrapper.getPlaylists();

    List<ScenePlaylist> oldPlaylists =
        PlaySceneFragment.getViewPager(fragment).getSceneAdapter().getPlaylists();

    if (!isPlaylistsChanged(oldPlaylists, newPlaylists)) {
      return;
    }

    // Gives -1 if the current playlist is not in the new list.
    int index = newPlaylists.indexOf(sceneListWrapper.getCurrentPlaylist());

    // Head mode is read before setPlaylists, since swapping the data may move the current item.
    boolean headMode = PlaySceneFragment.getViewPager(fragment).isLastPosition(PlaySceneFragment.getViewPager(fragment).getCurrentItem());

    PlaySceneFragment.getViewPager(fragment).getSceneAdapter().setPlaylists(newPlaylists);

    if (headMode) {
      PlaySceneFragment.getViewPager(fragment).setCurrentItem(PlaySceneFragment.getViewPager(fragment).getLastIndex());
    } else {
      PlaySceneFragment.getViewPager(fragment).setCurrentItem(index, false);
    }

    // If the item did not change, setCurrentItem fires no page-selected callback, so it is invoked
    // by hand.
    if (index == PlaySceneFragment.getViewPager(fragment).getCurrentItem()) {
      PlaySceneFragment.getPageChangeListener(fragment).onPageSelected(index);
    }
  }

  @Override
  public void onSceneTextChanged(String text) {
    PlaySceneFragment.getTitleView(fragment).setPromptText(text);
  }
}
