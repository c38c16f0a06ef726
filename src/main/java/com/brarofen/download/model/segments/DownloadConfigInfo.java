package com.brarofen.download.model.segments;

import com.brarofen.download.model.DlinkInfo;
import com.brarofen.download.model.DownloadUrlInfo;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * How a download is split: the backup urls of the file (all serving the same bytes) and the blocks
 * that are fetched side by side into one file. Stored as JSON in the segment_config column.
 */
public class DownloadConfigInfo implements Serializable {

  private static final long serialVersionUID = -1420339512264150223L;
  /** At most this many blocks run side by side. */
  public static final int MAX_BLOCKS = 3;
  /** A file is split only into blocks of at least this many bytes. */
  public static final long MIN_BLOCK_SIZE = 512 * 1024L;

  private List<DownloadUrlInfo> backupUrls = new ArrayList<DownloadUrlInfo>();
  private List<DownloadBlockInfo> blocks = new ArrayList<DownloadBlockInfo>();
  private List<DownloadUrlInfo> segInfos;

  /**
   * Takes the dlink entries as backup urls. When they give the file's size, it is split into up to
   * {@link #MAX_BLOCKS} equal blocks (the last takes the rest); otherwise there is one block whose
   * end is learned from the server.
   */
  public static DownloadConfigInfo fromDlinkInfo(DlinkInfo dlinkInfo) {
    DownloadConfigInfo config = new DownloadConfigInfo();
    long size = 0;
    if (dlinkInfo.songLinkEntries != null) {
      for (DownloadUrlInfo entry : dlinkInfo.songLinkEntries) {
        if (entry != null && entry.getUrl() != null) {
          config.backupUrls.add(entry);
          if (size <= 0) {
            size = entry.getSize();
          }
        }
      }
    }
    config.segInfos = new ArrayList<DownloadUrlInfo>(config.backupUrls);
    config.split(size);
    return config;
  }

  void split(long size) {
    blocks.clear();
    if (size <= 0) {
      blocks.add(new DownloadBlockInfo(0, 0, -1));
      return;
    }
    int count = (int) Math.max(1, Math.min(MAX_BLOCKS, size / MIN_BLOCK_SIZE));
    long blockSize = size / count;
    for (int i = 0; i < count; i++) {
      long start = i * blockSize;
      long end = i == count - 1 ? size - 1 : start + blockSize - 1;
      blocks.add(new DownloadBlockInfo(i, start, end));
    }
  }

  public static DownloadConfigInfo fromJson(String json) {
    return new Gson().fromJson(json, DownloadConfigInfo.class);
  }

  public synchronized String toJson() {
    return new Gson().toJson(this);
  }

  public List<DownloadBlockInfo> getBlocks() {
    return blocks;
  }

  public List<DownloadUrlInfo> getBackupUrls() {
    return backupUrls;
  }

  /** Sets the bytes written of the block with the given id. */
  public synchronized void updateBlockInfo(int blockId, long currentSize) {
    for (DownloadBlockInfo block : blocks) {
      if (block.getBlockId() == blockId) {
        block.setCurrentSize(currentSize);
      }
    }
  }

  public List<DownloadUrlInfo> getSegInfos() {
    return segInfos;
  }

  /** The number of blocks that share the download. */
  public int getSegSize() {
    return Math.max(1, blocks.size());
  }

  /** The sum of the bytes written in all blocks. */
  public synchronized long getCurrentSize() {
    long sum = 0;
    for (DownloadBlockInfo block : blocks) {
      sum += block.getCurrentSize();
    }
    return sum;
  }
}
