/*
 * On any network change it refreshes the settings item's state, but only once the item's non-scene
 * view exists, so changes before then are ignored.
 */
package app.core;

import android.net.NetworkInfo;

import com.brarofen.musicx.receiver.ReceiverMonitor;

class NetworkChangeListener
  implements ReceiverMonitor.NetworkInfoListener
{
  final SettingsItemHolder owner;

  NetworkChangeListener( SettingsItemHolder owner )
  {
    this.owner = owner;
  }

  @Override
  public void onNetworkChanged( NetworkInfo info )
  {
    if ( owner.nonSceneView != null )
      owner.bindState();
  }
}
