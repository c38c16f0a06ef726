/*
 * Query object that describes which downloads to select: resource types, statuses, a size range,
 * key/value pairs and sort order. It can only be made through Builder. build rejects an inverted
 * size range by returning null, so callers must null-check. Criteria that were never set stay null
 * (the lists and the sort flag) or -1 (the sizes).
 */
package app.core;

import android.util.Pair;

import com.brarofen.base.log.Log;
import com.brarofen.download.rpc.DownloadConstants;
import com.brarofen.musicx.manager.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadFilter {
  private final static String TAG = DownloadFilter.class.getSimpleName();
  private final List<DownloadConstants.ResourceType> resourceTypes;
  private final List<DownloadInfo.Status> statuses;
  private final long maxSize;
  private final long minSize;
  private final Boolean sortNewestFirst;
  private final List<Pair<String, String>> pairs;

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Lists are taken by reference, not copied, and the getters return those same list objects.
   */
  private DownloadFilter(Builder builder) {
    this.resourceTypes = builder.resourceTypes;
    this.statuses = builder.statuses;
    this.maxSize = builder.maxSize;
    this.minSize = builder.minSize;
    this.sortNewestFirst = builder.sortNewestFirst;
    this.pairs = builder.pairs;
  }

  public List<DownloadConstants.ResourceType> getResourceTypes() {
    return resourceTypes;
  }

  public List<DownloadInfo.Status> getStatuses() {
    return statuses;
  }

  public List<Pair<String, String>> getPairs() {
    return pairs;
  }

  public long getMaxSize() {
    return maxSize;
  }

  public long getMinSize() {
    return minSize;
  }

  /**
   * Boxed Boolean: it is null when sortNewestFirst was never called on the builder.
   */
  public Boolean isSortNewestFirst() {
    return sortNewestFirst;
  }

  public static class Builder {
    private List<DownloadConstants.ResourceType> resourceTypes;
    private List<DownloadInfo.Status> statuses;
    private List<Pair<String, String>> pairs;
    /**
     * -1 marks a bound as unset; build compares the bounds only when both are set.
     */
    private long maxSize = -1;
    private long minSize = -1;
    private Boolean sortNewestFirst;

    public Builder resourceTypes(DownloadConstants.ResourceType... args) {
      // Any non-null array, even an empty one, replaces the list, so calling with no arguments
      // gives an empty list rather than null; a null array keeps the earlier value.
      if (args != null && args.length >= 0) {
        resourceTypes = new ArrayList<DownloadConstants.ResourceType>();
        for (DownloadConstants.ResourceType res : args) {
          resourceTypes.add(res);
        }
      }
      return this;
    }

    public Builder statuses(DownloadInfo.Status... args) {
      if (args != null && args.length >= 0) {
        statuses = new ArrayList<DownloadInfo.Status>();
        for (DownloadInfo.Status status : args) {
          statuses.add(status);
        }
      }
      return this;
    }

    public Builder sortNewestFirst(boolean sortNewestFirst) {
      this.sortNewestFirst = sortNewestFirst;
      return this;
    }

    public DownloadFilter build() {
      // Example: minSize 100 with maxSize 50 logs and returns null, while minSize 100 with maxSize
      // -1 passes because an unset bound skips the check.
      if (minSize != -1 && maxSize != -1 && minSize > maxSize) {
        Log.d(TAG, "wrong size range, check it again");
        return null;
      }
      return new DownloadFilter(this);
    }
  }
}
