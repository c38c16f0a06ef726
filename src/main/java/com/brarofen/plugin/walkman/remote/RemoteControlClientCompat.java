package com.brarofen.plugin.walkman.remote;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.media.RemoteControlClient;

/**
 * The lock screen's view of the player: playback state, the keys it offers and the song's
 * metadata. Wraps android.media.RemoteControlClient.
 */
public class RemoteControlClientCompat {

  private final RemoteControlClient client;

  public RemoteControlClientCompat(PendingIntent mediaButtonIntent) {
    client = new RemoteControlClient(mediaButtonIntent);
  }

  /**
   * Editor of the metadata; apply() hands it to the lock screen.
   */
  public class MetadataEditorCompat {

    private final RemoteControlClient.MetadataEditor editor;

    private MetadataEditorCompat(RemoteControlClient.MetadataEditor editor) {
      this.editor = editor;
    }

    public MetadataEditorCompat putString(int key, String value) {
      editor.putString(key, value);
      return this;
    }

    public MetadataEditorCompat putLong(int key, long value) {
      editor.putLong(key, value);
      return this;
    }

    public MetadataEditorCompat putBitmap(int key, Bitmap bitmap) {
      editor.putBitmap(key, bitmap);
      return this;
    }

    public void apply() {
      editor.apply();
    }
  }

  public MetadataEditorCompat edit(boolean startEmpty) {
    return new MetadataEditorCompat(client.editMetadata(startEmpty));
  }

  public void setPlaybackState(int state) {
    client.setPlaybackState(state);
  }

  public void setTransportControlFlags(int flags) {
    client.setTransportControlFlags(flags);
  }

  RemoteControlClient getActualRemoteControlClient() {
    return client;
  }
}
