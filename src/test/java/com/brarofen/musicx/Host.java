package com.brarofen.musicx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import com.brarofen.plugin.walkman.core.WalkmanService;

/**
 * The host's part that Android does and Robolectric does not, for the start and the tests: the
 * active network, free storage, the player service created on the app's bind, and audio.
 */
public final class Host {

  private Host() {
  }

  /** Makes the given network type (ConnectivityManager.TYPE_*, or -1 for none) the active one. */
  public static void network(int type) {
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
  }

  /** Internal and external storage report 2 GB free (Robolectric's StatFs reports 0 B). */
  public static void freeStorage() {
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
  }

  /**
   * Every data source plays as 10 minutes of audio, half of it buffered a second in, as a stream
   * reports it.
   */
  public static ServiceController<WalkmanService> bindPlayer() {
    return bindPlayer(source -> {
      ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 0);
      info.scheduleEventAtOffset(1000, (player, shadow) -> ReflectionHelpers
          .<MediaPlayer.OnBufferingUpdateListener>getField(player, "mOnBufferingUpdateListener")
          .onBufferingUpdate(player, 50));
      return info;
    });
  }

  /** The app's bind of its player service reaches a created WalkmanService, as on Android. */
  public static ServiceController<WalkmanService> bindPlayer(ShadowMediaPlayer.MediaInfoProvider audio) {
    ShadowMediaPlayer.setMediaInfoProvider(audio);
    Application app = RuntimeEnvironment.getApplication();
    Intent bind = new Intent("com.brarofen.player.walkman");
    ServiceController<WalkmanService> service = Robolectric.buildService(WalkmanService.class, bind).create();
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WalkmanService.class),
        service.get().onBind(bind));
    return service;
  }

  /** A device's idle player answers 0 for the duration, where Robolectric's throws. */
  @Implements(MediaPlayer.class)
  public static class IdleMediaPlayer extends ShadowMediaPlayer {
    @Implementation
    @Override
    protected int getDuration() {
      return getMediaInfo() == null ? 0 : super.getDuration();
    }
  }
}
