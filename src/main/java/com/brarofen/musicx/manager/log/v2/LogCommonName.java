/*
 * Pairs each constant with the lowercase string getName returns, such as "search_box" for
 * SEARCH_BOX.
 */
package com.brarofen.musicx.manager.log.v2;

public enum LogCommonName {
  MORE("more"),
  SEARCH_BOX("search_box"),
  CARD("card"),
  ITEM("item");

  private final String name;

  private LogCommonName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
