/*
 * Lists the anchor strings used in logged page URIs. getAnchor returns the string for each
 * constant.
 */
package com.brarofen.musicx.manager.log.ui;

public enum LogPageUriAnchor {

  DESCRIPTION("description"),
  COMMENT("comment"),
  RECOMMEND("recommend"),
  AWARD("award"),
  PLAY("play"),
  DOWNLOAD("download"),
  CATALOG("catalog"),
  GAME_LEADERBOARD("game_leaderboard"),
  VIDEO_PRODUCTS("video_products"),
  /**
   * The logged string is "ebooks_products", with an extra "s" compared with the constant name.
   */
  EBOOK_PRODUCTS("ebooks_products"),
  MUSIC_PRODUCTS("music_products"),
    SONGS("songs"),
    ALBUMS("albums");

  private final String anchor;

  private LogPageUriAnchor(String anchor) {
    this.anchor = anchor;
  }

  public String getAnchor() {
    return this.anchor;
  }
}
