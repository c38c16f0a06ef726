package com.brarofen.musicx.manager.download;

import app.core.FilterItem;

import com.brarofen.download.rpc.DownloadConstants;

/**
 * A download as the app sees it: the engine record behind it, with numeric status codes turned
 * into {@link Status} and {@link SubStatus}.
 */
public interface DownloadInfo {

  long getId();

  /** The download's identity (the name it is looked up by). */
  String getFileName();

  long getDownloadedSize();

  long getTotalSize();

  long getSpeed();

  String getUri();

  String getFilePath();

  String getUrl();

  Status getStatus();

  Status getLastStatus();

  String getMimeType();

  String getSaveDir();

  boolean isAutoResume();

  long getLastModified();

  String getCacheValue(String key);

  long getCreateTime();

  DownloadConstants.ResourceType getResourceType();

  SubStatus getSubStatus();

  FilterItem getTask();

  default long getDownloadedBytes() {
    return getDownloadedSize();
  }

  default long getTotalBytes() {
    return getTotalSize();
  }

  default Status getPreviousStatus() {
    return getLastStatus();
  }

  default Status getState() {
    return getStatus();
  }

  default long getLastModifiedTime() {
    return getLastModified();
  }

  default boolean isResumable() {
    return isAutoResume();
  }

  default String getExtra(String key) {
    return getCacheValue(key);
  }

  default String getTitle() {
    return getTask().title;
  }

  default String getIdentity() {
    return getTask().identity;
  }

  default boolean isVisible() {
    return getTask().visible;
  }

  /** Visible downloads are the user's own (foreground) ones. */
  default boolean isForeground() {
    return getTask().visible;
  }

  default String getSourcePath() {
    return getUrl();
  }

  default String getLocalPath() {
    return getFilePath();
  }

  /** The web page the file was fetched from (set by the web download strategies). */
  default String getPageUrl() {
    return getTask().webPageUrl;
  }

  /**
   * Where the song's audio now is: the web source when the web download service fetched it (its
   * file is in the web cache), else the downloaded file.
   */
  default String getWebUrl() {
    return getTask().webSourceUrl != null ? getTask().webSourceUrl : getFilePath();
  }

  /** Whether the download was already linked to its song (see DownloadManager.requestSync). */
  default boolean isSynced() {
    return "true".equals(getCacheValue("synced"));
  }

  /** An unpacked copy of the file (APKs and patches), or null. */
  default String getSecondaryPath() {
    return getCacheValue("secondary_path");
  }

  enum Status {
    CREATED, PENDING, DOWNLOADING, PAUSED, SUCCESS, FAILED, CANCELED, DELETED;

    public String getName() {
      return name();
    }
  }

  enum SubStatus {
    PAUSED_BY_APP, PAUSED_BY_NETWORK, PAUSED_BY_MEDIA, OTHERS
  }
}
