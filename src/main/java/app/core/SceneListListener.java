package app.core;

import com.brarofen.base.log.Log;
import com.brarofen.musicx.model.SceneListWrapper;

class SceneListListener
  implements ScenePlayController.SceneListener
{
  final SettingsItemHolder owner;

  SceneListListener( SettingsItemHolder owner )
  {
    this.owner = owner;
  }

  @Override
  public void onSceneUpdate( SceneListWrapper wrapper, boolean changed )
  {
    owner.sceneListEmpty = ScenePlaylistHelper.isEmpty( wrapper );
    if ( owner.sceneListEmpty )
    {
      owner.handleEmptySceneList();
      Log.i( SettingsItemHolder.TAG, "sceneList empty" );
    }
    if ( owner.emptyView != null )
      owner.emptyView
          .setVisibility( owner.sceneListEmpty ? 0 : 8 );
  }

  @Override
  public void onSceneTextChanged( String text )
  {
  }
}
