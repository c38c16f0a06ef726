package app.core;

import com.brarofen.download.model.segments.DownloadConfigInfo;
import com.brarofen.download.rpc.DownloadConstants;
import com.twmacinta.util.MD5State;

/**
 * One row of the downloads table as the download engine holds it (also called FilterItem).
 * Column names are given beside the fields.
 */
public class FilterItem {

  /** _id */
  public long id;
  /** uri: the address the file is fetched from. */
  public String uri;
  /** _data: the full path of the finished file. */
  public String filePath;
  /** filename: the directory the file is saved in. */
  public String folderPath;
  /** resouce_identity */
  public String identity;
  public String title;
  public String description;
  /** mimetype */
  public String mimeType;
  /** status */
  int status;
  /** The status before the last change. */
  public int referStatus;
  public long totalBytes;
  public long currentBytes;
  long speed;
  public boolean visible = true;
  /** allowed_download_without_wifi */
  public boolean allowInMobile;
  /** resource_type */
  public DownloadConstants.ResourceType type;
  /** resource_extras: a JSON map of strings. */
  public String extras;
  public String source;
  public int checkSize;
  public String iconUrl;
  public long duration;
  /** lastmod */
  public long lastModified;
  public String notificationClass;
  /** use_agent */
  public String userAgent;
  public boolean noIntegrity;
  /** failed_times */
  public long numFailed;
  public String retriedUrls;
  public int lastUrlRetriedTimes;
  /** dservice_urls */
  public String[] dserviceUrls;
  /** segment_config */
  public DownloadConfigInfo segmentConfig;
  public DownloadConstants.VerifyType verifyType;
  /** verify_value */
  public String checksum;
  /** md5_checksum: the MD5 computed while downloading. */
  public String md5;
  /** md5_state */
  public MD5State md5State;
  public long speedLimit;
  public String webPageUrl;
  public String webSourceUrl;
  public boolean autoResume = true;
  /** The id of the task in the log statistics (same as id). */
  public long taskId;

  public int getStatus() {
    return status;
  }

  public int getStatusCode() {
    return status;
  }

  public void setStatus(int status) {
    if (status != this.status) {
      this.referStatus = this.status;
    }
    this.status = status;
  }

  public long getTotalSize() {
    return totalBytes;
  }

  public String getFilePath() {
    return filePath;
  }

  public long getSpeed() {
    return speed;
  }

  public long getCurrentSpeed() {
    return speed;
  }

  public void setSpeed(long speed) {
    this.speed = speed;
  }

  public String getName() {
    return title != null ? title : identity;
  }

  public long getCreateTime() {
    return lastModified;
  }

  /** The file being written; renamed to filePath when the download succeeds. */
  public String getTempFilePath() {
    return filePath == null ? null : filePath + ".download";
  }

  /** A copy that later changes of this record do not reach. */
  public FilterItem snapshot() {
    FilterItem copy = new FilterItem();
    copy.id = id;
    copy.uri = uri;
    copy.filePath = filePath;
    copy.folderPath = folderPath;
    copy.identity = identity;
    copy.title = title;
    copy.description = description;
    copy.mimeType = mimeType;
    copy.status = status;
    copy.referStatus = referStatus;
    copy.totalBytes = totalBytes;
    copy.currentBytes = currentBytes;
    copy.speed = speed;
    copy.visible = visible;
    copy.allowInMobile = allowInMobile;
    copy.type = type;
    copy.extras = extras;
    copy.source = source;
    copy.checkSize = checkSize;
    copy.iconUrl = iconUrl;
    copy.duration = duration;
    copy.lastModified = lastModified;
    copy.notificationClass = notificationClass;
    copy.userAgent = userAgent;
    copy.noIntegrity = noIntegrity;
    copy.numFailed = numFailed;
    copy.retriedUrls = retriedUrls;
    copy.lastUrlRetriedTimes = lastUrlRetriedTimes;
    copy.dserviceUrls = dserviceUrls == null ? null : dserviceUrls.clone();
    copy.segmentConfig = segmentConfig;
    copy.verifyType = verifyType;
    copy.checksum = checksum;
    copy.md5 = md5;
    copy.md5State = md5State;
    copy.speedLimit = speedLimit;
    copy.webPageUrl = webPageUrl;
    copy.webSourceUrl = webSourceUrl;
    copy.autoResume = autoResume;
    copy.taskId = taskId;
    return copy;
  }

  public FilterItem getRelated() {
    return snapshot();
  }
}
