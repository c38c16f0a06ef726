package com.brarofen.download.model.segments;

import java.io.Serializable;

/**
 * One block of a segmented download: the inclusive byte range [startPos, endPos] of the file, the
 * bytes of it already written and the backup url in use. An endPos of -1 means the end is not
 * known yet (the block runs to the end of the file).
 */
public class DownloadBlockInfo implements Serializable {

  private static final long serialVersionUID = 6016498338307587571L;
  private int blockId;
  private long startPos;
  private long endPos;
  private long currentSize;
  private int usedUrlIndex;

  public DownloadBlockInfo(int blockId, long startPos, long endPos) {
    this.blockId = blockId;
    this.startPos = startPos;
    this.endPos = endPos;
  }

  public int getBlockId() {
    return blockId;
  }

  public long getStartPos() {
    return startPos;
  }

  public long getEndPos() {
    return endPos;
  }

  public void setEndPos(long endPos) {
    this.endPos = endPos;
  }

  public long getCurrentSize() {
    return currentSize;
  }

  public void setCurrentSize(long currentSize) {
    this.currentSize = currentSize;
  }

  public int getUsedUrlIndex() {
    return usedUrlIndex;
  }

  public void setUsedUrlIndex(int usedUrlIndex) {
    this.usedUrlIndex = usedUrlIndex;
  }
}
