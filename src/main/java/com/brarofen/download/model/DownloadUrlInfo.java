package com.brarofen.download.model;

import java.io.Serializable;

/**
 * One address a file (or one copy of it) can be fetched from, as the dlink service lists it.
 */
public class DownloadUrlInfo implements Serializable {

  private static final long serialVersionUID = 3187325468722716544L;
  private String url;
  /** The file's size in bytes when the service knows it, else 0. */
  private long size;

  public DownloadUrlInfo() {
  }

  public DownloadUrlInfo(String url, long size) {
    this.url = url;
    this.size = size;
  }

  public String getUrl() {
    return url;
  }

  public long getSize() {
    return size;
  }
}
