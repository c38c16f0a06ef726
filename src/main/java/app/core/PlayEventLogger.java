/*
 * Reports one song play through the app log manager as a consumption event. The event type is
 * local or online play from the flag, with source "player". The extra package carries the song
 * identity as both a music content item and a partner resource naming the provider.
 */
package app.core;

import com.brarofen.logv3.model.packages.ConsumptionEvent;
import com.brarofen.logv3.model.packages.ContentPackage;
import com.brarofen.logv3.model.packages.ExtraPackage;
import com.brarofen.logv3.model.packages.OpenTypePackage;
import com.brarofen.logv3.model.packages.ResourcePackage;
import com.brarofen.musicx.app.OksApp;

public class PlayEventLogger {

  /**
   * String.valueOf on a String goes through the Object overload, so a null identity is logged as
   * the text "null".
   */
  public static void logPlayEvent(String identity, String providerName, boolean isLocal) {
    OksApp.getLogManager().logConsumption(
        new ConsumptionEvent.Builder().type(
            isLocal ? ConsumptionEvent.Type.LOCAL_PLAY : ConsumptionEvent.Type.ONLINE_PLAY).source(
            "player"),
        new ExtraPackage.Builder().content_package(
            new ContentPackage.Builder().identity(String.valueOf(identity)).type(
                ContentPackage.Type.MUSIC_SONG).build()).resource_package(
            new ResourcePackage.Builder().identity(String.valueOf(identity)).type(
                ResourcePackage.Type.PARTNER_PRIVATE).provider_name(providerName).build()).open_type_package(
            new OpenTypePackage.Builder().type(OpenTypePackage.OpenType.WDJ).build()));
  }

}
