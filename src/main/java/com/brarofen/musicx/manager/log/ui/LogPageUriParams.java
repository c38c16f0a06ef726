/*
 * Lists the query parameter keys used in logged page URIs. getKey returns each key, and some are
 * short forms, such as QUERY -> "q" and PACKAGE -> "pn".
 */
package com.brarofen.musicx.manager.log.ui;

public enum LogPageUriParams {

  VERTICAL("vertical"),
  QUERY("q"),
  CATEGORY("cat"),
  SUB_CATEGORY("sub_cat"),
  PACKAGE("pn"),
  NAME("name"),
  ID("id"),
  RANK("rank"),
  UPDATE("update"),
  TYPE("type"),
  SUB_TYPE("sub_type"),
  STATUS("status"),
  SOURCE("source"),
  TAB("tab"),
  SHOW_LAUNCHER_SPECIAL("show_launcher_special"),
  TRAFFIC_REPORT_TYPE("report_type");

  private String key;

  private LogPageUriParams(String key) {
    this.key = key;
  }

  public String getKey() {
    return this.key;
  }

}
