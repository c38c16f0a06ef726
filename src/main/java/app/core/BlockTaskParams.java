package app.core;

import com.brarofen.download.model.DownloadUrlInfo;

import java.util.List;

/**
 * What one block task fetches: the url, the inclusive byte range of the file (end -1 = to the end)
 * and how much of it is already written.
 */
public class BlockTaskParams {

  public final FilterItem info;
  public final String url;
  public final int blockId;
  public final long start;
  public final long end;
  public final long current;
  public final List<DownloadUrlInfo> segInfos;
  public final int segSize;
  public final long speedLimit;
  public final int blockCount;

  /** The whole file from the download's uri, resuming at its current bytes. */
  public BlockTaskParams(FilterItem info) {
    this(info, info.uri, 0, 0, info.totalBytes > 0 ? info.totalBytes - 1 : -1, info.currentBytes, null, 1,
        info.speedLimit > 0 ? info.speedLimit : -1, 1);
  }

  public BlockTaskParams(FilterItem info, String url, int blockId, long start, long end, long current,
      List<DownloadUrlInfo> segInfos, int segSize, long speedLimit, int blockCount) {
    this.info = info;
    this.url = url;
    this.blockId = blockId;
    this.start = start;
    this.end = end;
    this.current = current;
    this.segInfos = segInfos;
    this.segSize = segSize;
    this.speedLimit = speedLimit;
    this.blockCount = blockCount;
  }
}
