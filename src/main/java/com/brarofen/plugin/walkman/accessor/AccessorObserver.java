package com.brarofen.plugin.walkman.accessor;

import com.brarofen.plugin.walkman.aidl.IWalkmanObserver;
import com.brarofen.plugin.walkman.controller.Reason;
import com.brarofen.plugin.walkman.model.Song;
import com.brarofen.plugin.walkman.model.Track;

/**
 * An observer inside the service process (an accessor such as the notification). It passes the
 * service's events on under the accessor's own names.
 */
public abstract class AccessorObserver extends IWalkmanObserver.Stub {

  /** The player is up. */
  public abstract void onStarted();

  /** The player is released. */
  public abstract void onStopped();

  /** A song started to play with the given track. */
  public abstract void onSongPrepared(Song song, int index, Track track);

  /** A song is being prepared. */
  public abstract void onPlay(Song song, int index, Reason reason);

  /** A song stopped (the player went idle). */
  public abstract void onSongStopped(Song song, int index, Reason reason);

  /** A song played to its end. */
  public abstract void onSongCompleted(Song song, int index);

  /** A song failed to prepare. */
  public abstract void onSongPreparing(Song song, int index);

  /** The buffered part of the song changed, in percent. */
  public abstract void onPlayIndexChanged(int percent);

  /** The player moved from one song to another. */
  public abstract void onCurrentSongChanged(Song oldSong, int oldIndex, Song song, int index);

  @Override
  public void onPlayerReady() {
    onStarted();
  }

  @Override
  public void onPlayerRelease() {
    onStopped();
  }

  @Override
  public void onPlayStart(Song song, int index, Track track) {
    onSongPrepared(song, index, track);
  }

  @Override
  public void onPreparing(Song song, int index, Reason reason) {
    onPlay(song, index, reason);
  }

  @Override
  public void onStop(Song song, int index, Reason reason) {
    onSongStopped(song, index, reason);
  }

  @Override
  public void onPlayOver(Song song, int index) {
    onSongCompleted(song, index);
  }

  @Override
  public void onPrepareFailed(Song song, int index) {
    onSongPreparing(song, index);
  }

  @Override
  public void onBufferingProgressChanged(int percent) {
    onPlayIndexChanged(percent);
  }

  @Override
  public void onSongSwitched(Song oldSong, int oldIndex, Song song, int index) {
    onCurrentSongChanged(oldSong, oldIndex, song, index);
  }
}
