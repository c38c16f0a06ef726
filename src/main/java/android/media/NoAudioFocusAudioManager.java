package android.media;

import android.content.Context;

/**
 * The audio manager pages in the web-download service get: focus requests are granted without
 * taking focus, so a page loading there never pauses the player.
 */
public class NoAudioFocusAudioManager extends AudioManager {

  public NoAudioFocusAudioManager(Context context) {
    super(context);
  }

  @Override
  public int requestAudioFocus(OnAudioFocusChangeListener l, int streamType, int durationHint) {
    return AUDIOFOCUS_REQUEST_GRANTED;
  }

  @Override
  public int requestAudioFocus(AudioFocusRequest focusRequest) {
    return AUDIOFOCUS_REQUEST_GRANTED;
  }

  @Override
  public int abandonAudioFocus(OnAudioFocusChangeListener l) {
    return AUDIOFOCUS_REQUEST_GRANTED;
  }

  @Override
  public int abandonAudioFocusRequest(AudioFocusRequest focusRequest) {
    return AUDIOFOCUS_REQUEST_GRANTED;
  }
}
