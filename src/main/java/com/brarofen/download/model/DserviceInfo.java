/*
 * Serializable server result: a status int, segment metadata and a list of download urls. Only the
 * status has a setter.
 */
package com.brarofen.download.model;

import java.io.Serializable;
import java.util.List;

/**
 * 包含服务器返回的下载信息
 *
 */
public class DserviceInfo implements Serializable {

  /**
   * The status is expected to be one of these two values, though nothing here enforces that.
   */
  public final static int STATUS_FAILED = 0;
  public final static int STATUS_OK = 1;
  
  private static final long serialVersionUID = -2767005951425009403L;
  private int status;
  private DownloadSegMetaData meta;
  private List<DownloadUrlInfo> down_urls;
  public int getStatus() {
    return status;
  }
  public void setStatus(int status) {
    this.status = status;
  }
  public DownloadSegMetaData getMeta() {
    return meta;
  }
  public List<DownloadUrlInfo> getDownload_urls() {
    return down_urls;
  }
 
}
