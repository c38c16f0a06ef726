/*
 * A click handler that logs the click and opens the system Wi-Fi settings screen from the owner's
 * context.
 */
package app.core;

import android.content.Intent;
import android.view.View;

import com.brarofen.musicx.app.OksApp;

class OpenWifiSettingsListener
  implements View.OnClickListener
{
  final SettingsItemHolder owner;

  OpenWifiSettingsListener( SettingsItemHolder owner )
  {
    this.owner = owner;
  }

  @Override
  public void onClick( View view )
  {
    OksApp.getLogManager().logClick( view );
    Intent intent = new Intent( "android.settings.WIFI_SETTINGS" );
    intent.addFlags( 268435456 );
    // Any failure to start, such as no activity handling the action, is caught and printed so the
    // click cannot crash the app.
    try
    {
      owner.context.startActivity( intent );
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
  }
}
