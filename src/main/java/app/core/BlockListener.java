package app.core;

import com.brarofen.download.rpc.BlockDownloadTask;

/**
 * Callbacks of one block task of a download.
 */
public interface BlockListener {

  /** The block has connected and starts receiving. */
  void onBlockRunning(BlockDownloadTask task);

  /** The server told the length of a download whose size was not known. */
  void onTotalSizeKnown(BlockDownloadTask task, long totalBytes);

  /**
   * Bytes were written at the block's position; called under the download record's lock.
   */
  void onBlockProgress(BlockDownloadTask task, byte[] buffer, int offset, int length);

  /** The block ended with the given status (SUCCESS or an error). */
  void onBlockFinished(BlockDownloadTask task, BlockDownloadTask.BlockStatus status, long durationMillis);
}
