/*
 * Runnable that, when run, passes its captured channel string to OksApp's image loader through
 * setChannel; run reads only the channel field.
 */
package app.core;

import com.brarofen.musicx.app.OksApp;

class SetChannelTask implements Runnable
{
  final DownloadUrlSyncListener.UrlUpdateTask owner;
  final String channel;

  SetChannelTask(DownloadUrlSyncListener.UrlUpdateTask owner, String channel) { this.owner = owner;
    this.channel = channel;
  }

  public void run()
  {
    OksApp.getImageLoader().setChannel(this.channel);
  }
}
