/*
 * Serializable pairing of a uri with a list of DownloadUrlInfo entries; both are public fields and
 * there is no logic.
 */
package com.brarofen.download.model;

import java.io.Serializable;
import java.util.List;

/**
 * 包含Dlink的下载信息
 *
 */
public class DlinkInfo implements Serializable {

  private static final long serialVersionUID = -8201185942749101668L;
  public String uri ;
  public List<DownloadUrlInfo> songLinkEntries;

}
