/*
 * Keeps the settings item in step with scene list updates. An empty list sets pendingLoad,
 * refreshes the view and logs. When the non-scene view exists, its visibility follows pendingLoad.
 * Text changes are ignored.
 */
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
    // The flag is overwritten on every update, so a later non-empty list clears it.
    owner.pendingLoad = ScenePlaylistHelper.isEmpty( wrapper );
    if ( owner.pendingLoad )
    {
      owner.updateView();
      Log.i( SettingsItemHolder.TAG, "sceneList empty" );
    }
    if ( owner.nonSceneView != null )
      owner.nonSceneView
          .setVisibility( owner.pendingLoad ? 0 : 8 );
  }

  @Override
  public void onSceneTextChanged( String text )
  {
  }
}
