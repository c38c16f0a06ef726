/*
 * Groups the serializable models exchanged with the page's JavaScript as JSON. Audio info, a
 * source plus a list of URL entries, comes from the page. The return model, an error code and a
 * message, is sent back as a reply. The state info, duration, played and buffered, goes out with
 * playback events.
 */
package com.brarofen.plugin.walkman.core.webview;

import java.io.Serializable;
import java.util.List;

public interface WalkmanJsInterface {

  public static class WalkmanJsAudioInfo implements Serializable {
    private static final long serialVersionUID = 4886475100971472091L;
    public String source;
    public List<WalkmanJsAudiUrl> musics;
  }

  public static class WalkmanJsAudiUrl implements Serializable {

    private static final long serialVersionUID = -2337233856405019810L;
    public String url;
  }

  public static class WalkmanJsReturnModel implements Serializable {
    private static final long serialVersionUID = 7454045298835796864L;
    public final int error;
    public final String msg;

    public WalkmanJsReturnModel(int error, String msg) {
      this.error = error;
      this.msg = msg;
    }

  }

  public static class WalkmanJsStateInfo implements Serializable {

    private static final long serialVersionUID = 8183301713400146521L;
    /**
     * WalkmanJsBridge fills only the field relevant to each event and sets the other two to -1.
     */
    public final long duration;
    public final long played;
    public final long buffered;

    public WalkmanJsStateInfo(long duration, long played, long buffered) {
      this.duration = duration;
      this.played = played;
      this.buffered = buffered;
    }

  }

}
