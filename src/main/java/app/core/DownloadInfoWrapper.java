/*
 * Read-only DownloadInfo view over a FilterItem. Most getters return the task's fields directly,
 * while status codes are translated into Status and SubStatus. The task's JSON extras are parsed
 * into a string map on the first lookup. Identity is the task id, so two wrappers with the same id
 * are equal and hash alike.
 */
package app.core;

import com.brarofen.download.rpc.DownloadConstants;
import com.google.gson.Gson;
import com.brarofen.musicx.manager.download.DownloadInfo;

import java.util.HashMap;

import org.apache.http.util.LangUtils;

public class DownloadInfoWrapper implements DownloadInfo {

  private final FilterItem task;
  private HashMap<String, String> cache = null;

  public DownloadInfoWrapper(FilterItem task) {
    this.task = task;
  }

  @Override
  public long getId() {
    return task.id;
  }

  @Override
  public String getFileName() {
    return task.identity;
  }

  @Override
  public long getDownloadedSize() {
    return task.currentBytes;
  }

  @Override
  public long getTotalSize() {
    return task.getTotalSize();
  }

  @Override
  public long getSpeed() {
    return task.getSpeed();
  }

  @Override
  public String getUri() {
    return task.uri;
  }

  @Override
  public String getFilePath() {
    return task.getFilePath();
  }

  @Override
  public String getUrl() {
    // Same value as getUri: both read task.uri.
    return task.uri;
  }

  @Override
  public Status getStatus() {
    return toStatus(task.getStatusCode());
  }

  @Override
  public Status getLastStatus() {
    // Uses the same code mapping as getStatus, applied to the task's referStatus.
    return toStatus(task.referStatus);
  }

  @Override
  public String getMimeType() {
    return task.mimeType;
  }

  @Override
  public String getSaveDir() {
    return task.folderPath;
  }

  @Override
  public boolean isAutoResume() {
    return task.autoResume;
  }

  @Override
  public long getLastModified() {
    return task.lastModified;
  }

  @Override
  public String getCacheValue(String key) {
    // The map is parsed lazily and kept; if parsing yields null, as Gson does for null extras, the
    // next call parses again.
    if (cache == null) {
      cache = parseCache();
    }
    if (cache == null) {
      return null;
    }
    return cache.get(key);
  }

  @Override
  public long getCreateTime() {
    return task.getCreateTime();
  }

  @Override
  public DownloadConstants.ResourceType getResourceType() {
    return task.type;
  }

  @Override
  public SubStatus getSubStatus() {
    // Refines PAUSED: the three codes that toStatus folds into PAUSED are told apart here, and
    // every other code, whatever its Status, gives OTHERS.
    switch (task.getStatusCode()) {
      case 193:
        return SubStatus.PAUSED_BY_APP;
      case 196:
        return SubStatus.PAUSED_BY_NETWORK;
      case 197:
        return SubStatus.PAUSED_BY_MEDIA;
    }
    return SubStatus.OTHERS;
  }

  @Override
  public FilterItem getTask() {
    return task;
  }

  private HashMap<String, String> parseCache() {
    // StringMapTypeToken3 supplies the generic type Gson needs to build a HashMap<String, String>;
    // malformed JSON makes fromJson throw.
    return new Gson().fromJson(task.extras, new StringMapTypeToken3(this).getType());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    DownloadInfoWrapper that = (DownloadInfoWrapper) o;

    // Only the id is compared, ignoring status and progress, which keeps equals consistent with
    // hashCode.
    return getId() == that.getId();
  }

  @Override
  public int hashCode() {
    int result = 17;
    // Starts from seed 17 and folds in the id only, so equal ids always give equal hashes.
    result = LangUtils.hashCode(result, getId());
    return result;
  }

  private static Status toStatus(int code) {
    switch (code) {
      case 189:
        return Status.CREATED;
      case 299:
        return Status.CANCELED;
      case 191:
        return Status.PENDING;
      case 200:
        return Status.SUCCESS;
      case 192:
        return Status.DOWNLOADING;
      case 300:
        return Status.DELETED;
      case 193:
      case 197:
      case 196:
        return Status.PAUSED;
      // Any code not listed maps to FAILED. For example, 190 gives FAILED while 196 gives PAUSED.
      default:
        return Status.FAILED;
    }
  }
}
