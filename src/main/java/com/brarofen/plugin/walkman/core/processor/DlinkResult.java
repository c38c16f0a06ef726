/*
 * Serializable data holder that pairs a URI with a list of link entries, each carrying a URL, an
 * MD5 string, a bitrate and a weight.
 */
package com.brarofen.plugin.walkman.core.processor;

import java.io.Serializable;
import java.util.List;

public class DlinkResult implements Serializable {

  private static final long serialVersionUID = -4852412355822161151L;

  public String uri;
  public List<DlinkItem> songLinkEntries;

  public static class DlinkItem implements Serializable {
    private static final long serialVersionUID = -9147533622003007868L;
    public String url;
    public String md5;
    public int bitrate;
    public int weight;
  }

}
