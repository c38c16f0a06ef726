package app.core;

import android.content.ContentValues;

import com.brarofen.download.model.segments.DownloadBlockInfo;
import com.brarofen.download.rpc.BlockDownloadTask;
import com.brarofen.download.rpc.BlockDownloadTask.BlockStatus;
import com.brarofen.download.rpc.DownloadConstants;
import com.twmacinta.util.MD5;
import com.twmacinta.util.MD5State;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns the block tasks' callbacks into the download's progress and status changes.
 */
class BlockTaskListener implements BlockListener {
  /** Progress is passed on at most this often. */
  private static final long PROGRESS_INTERVAL_MS = 500L;

  final DownloadTaskManager manager;
  private long lastProgress;

  BlockTaskListener(DownloadTaskManager manager) {
    this.manager = manager;
  }

  @Override
  public void onBlockRunning(BlockDownloadTask task) {
    FilterItem info = manager.downloadInfo;
    synchronized (info) {
      // A resumed download (paused or failed) runs again once one of its blocks connects.
      if (isCurrent(task) && info.getStatus() != 192 && info.getStatus() != 299 && info.getStatus() != 300) {
        manager.updateStatus(task.getBlockId(), 192);
      }
    }
  }

  @Override
  public void onTotalSizeKnown(BlockDownloadTask task, long totalBytes) {
    FilterItem info = manager.downloadInfo;
    synchronized (info) {
      info.totalBytes = totalBytes;
      if (info.segmentConfig != null && !manager.hasMultipleBlocks()) {
        DownloadBlockInfo block = info.segmentConfig.getBlocks().get(0);
        block.setEndPos(block.getStartPos() + totalBytes - 1);
      }
      ContentValues values = new ContentValues();
      values.put("total_bytes", totalBytes);
      manager.downloadRecordStore.update(info.id, values);
    }
  }

  @Override
  public void onBlockProgress(BlockDownloadTask task, byte[] buffer, int offset, int length) {
    FilterItem info = manager.downloadInfo;
    manager.receivedBytes += length;
    if (info.segmentConfig != null) {
      info.segmentConfig.updateBlockInfo(task.getBlockId(), task.getCurrentSize());
      info.currentBytes = info.segmentConfig.getCurrentSize();
    } else {
      info.currentBytes = task.getCurrentSize();
    }
    // With one block the bytes come in file order, so the digest follows them (and is kept across
    // a pause in md5State); several blocks are hashed from the file when all are done.
    if (manager.md5Digest != null && !manager.hasMultipleBlocks()) {
      manager.md5Digest.Update(buffer, offset, length);
    }
    long now = System.currentTimeMillis();
    if (now - lastProgress >= PROGRESS_INTERVAL_MS) {
      lastProgress = now;
      DownloadDispatcherHolder.getInstance().completeTask(info);
    }
  }

  @Override
  public void onBlockFinished(BlockDownloadTask task, BlockStatus status, long durationMillis) {
    FilterItem info = manager.downloadInfo;
    if (status == BlockStatus.SUCCESS) {
      if (info.segmentConfig != null && info.dserviceUrls != null && info.dserviceUrls.length > 0) {
        manager.reportSegmentUrl(task.getBlockId(), true, durationMillis);
      }
      synchronized (info) {
        if (!isCurrent(task)) {
          return;
        }
        synchronized (manager.blockTasks) {
          manager.blockTasks.remove(task.getBlockId());
        }
        if (!allBlocksDone(info)) {
          return;
        }
        if (manager.md5Digest != null && manager.hasMultipleBlocks()) {
          manager.md5Digest = hashFile(info);
        }
        if (info.totalBytes <= 0) {
          info.totalBytes = info.currentBytes;
        }
        manager.updateStatus(task.getBlockId(), 200);
      }
      return;
    }
    if (status == BlockStatus.QUEUED_FOR_WIFI_OR_USB) {
      manager.pauseDownload(DownloadConstants.PauseReason.PAUSE_BY_WIFI);
      return;
    }
    if (status == BlockStatus.QUEUED_FOR_MEDIA) {
      manager.pauseDownload(DownloadConstants.PauseReason.PAUSE_BY_MEDIA);
      return;
    }
    // Under the record's lock, so a block failing while another switches urls sees the switch.
    synchronized (info) {
      if (!isCurrent(task)) {
        return;
      }
      if (!manager.handleBlockError(task.getBlockId(), status)) {
        Integer code = manager.toErrorCode(status, task);
        if (code != null && (info.getStatus() == 192 || info.getStatus() == 191 || info.getStatus() == 189)) {
          manager.updateStatus(task.getBlockId(), code);
        }
      }
    }
  }

  /** False for a task that was cancelled or replaced. */
  private boolean isCurrent(BlockDownloadTask task) {
    synchronized (manager.blockTasks) {
      return manager.blockTasks.get(task.getBlockId()) == task;
    }
  }

  private boolean allBlocksDone(FilterItem info) {
    if (info.segmentConfig == null) {
      synchronized (manager.blockTasks) {
        return manager.blockTasks.isEmpty();
      }
    }
    // A block still registered has not reported yet, even when its bytes are all in: the file is
    // finished once, by the last block to report.
    for (DownloadBlockInfo block : info.segmentConfig.getBlocks()) {
      if (manager.blockTasks.containsKey(block.getBlockId())
          || (block.getEndPos() >= 0 && !DownloadUtil.isBlockComplete(block))) {
        return false;
      }
    }
    return true;
  }

  /** The MD5 of the whole temp file, for downloads fetched in several blocks. */
  private MD5 hashFile(FilterItem info) {
    info.md5State = new MD5State();
    MD5 md5 = new MD5(manager.context, info.md5State);
    try {
      InputStream in = new FileInputStream(info.getTempFilePath());
      try {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
          md5.Update(buffer, 0, n);
        }
      } finally {
        in.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return md5;
  }
}
