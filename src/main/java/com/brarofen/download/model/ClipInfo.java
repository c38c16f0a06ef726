/*
 * Serializable holder of start and end strings, which are read through getters and have no setters
 * here.
 */
package com.brarofen.download.model;

import java.io.Serializable;

/**
 * 包含截取数据内容的起始时间
 *
 */
public class ClipInfo implements Serializable {

  private String start;

  private String end;

  public String getStart() {
    return start;
  }

  public String getEnd() {
    return end;
  }
}
