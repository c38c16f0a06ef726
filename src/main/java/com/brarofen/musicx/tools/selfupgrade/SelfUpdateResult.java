/*
 * Serializable holder for a self-update check result: whether an update exists, where to fetch it,
 * its version, title, subtitle, log, size, checksum and priority, read through getters only.
 */
package com.brarofen.musicx.tools.selfupgrade;

import java.io.Serializable;

public class SelfUpdateResult implements Serializable {
  private static final long serialVersionUID = 1186040860823858979L;
  private static final String UPDATE_YES = "yes";

  public static enum SelfUpdatePriority {
    WEAK, NORMAL, STRONG
  }

  private String update = "";
  private String path = "";
  private String version = "";
  private String update_title = "";
  private String update_sub_title = "";
  private String update_log = "";
  private long apk_size = 0;
  /**
   * Unlike the other strings, md5 has no default and can be null.
   */
  private String md5;
  private SelfUpdatePriority priority = SelfUpdatePriority.WEAK;

  public boolean hasUpdate() {
    // Any case of "yes" counts, so "YES" is an update, while the empty default is not.
    return UPDATE_YES.equalsIgnoreCase(update);
  }

  public String getPath() {
    return path;
  }

  public String getVersion() {
    return version;
  }

  public String getUpdateTitle() {
    return update_title;
  }

  public String getUpdateSubTitle() {
    return update_sub_title;
  }

  public String getUpdateLog() {
    return update_log;
  }

  public long getApkSize() {
    return apk_size;
  }

  public SelfUpdatePriority getPriority() {
    return priority;
  }

  public String getMd5() {
    return md5;
  }

}
