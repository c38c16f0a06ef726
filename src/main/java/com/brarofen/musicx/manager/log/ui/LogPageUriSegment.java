/*
 * Lists the path segment strings for logged page URIs and joins a sequence of them into one
 * slash-separated path.
 */
package com.brarofen.musicx.manager.log.ui;

public enum LogPageUriSegment {
  UNKNOWN("unknown"),
  MUSICX("musicx"),
  DIALOG("dialog"),
  DEBUG("debug"),
  SETTING("setting"),
  TAG_SETTING("tag_setting"),
  FEEDBACK("feedback"),
  SHUTDOWN_TIMER("shutdown_timer"),
  PLAY("play"),
  PRE_DOWNLOAD("pre_download"),
  WELCOME("welcome");

  private String segment;

  private LogPageUriSegment(String segment) {
    this.segment = segment;
  }

  public String getSegment() {
    return segment;
  }

  /**
   * Null entries are skipped, and a '/' goes only between segments that are kept. (MUSICX, null,
   * PLAY) gives "musicx/play". A null or empty argument, or one with only nulls, gives "".
   */
  public static String buildSegment(LogPageUriSegment... segments) {
    if (segments == null || segments.length == 0) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (LogPageUriSegment segment : segments) {
      if (segment != null) {
        if (sb.length() > 0) {
          sb.append('/');
        }
        sb.append(segment.getSegment());
      }
    }
    return sb.toString();
  }

}
