package com.brarofen.download.rpc;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.download.listener.NetworkStatusStub;
import com.brarofen.download.log.DownloadStatisticLogReporter;
import com.brarofen.download.logging.LogEvent;
import com.brarofen.download.utils.HttpUtils;

import app.core.BlockTaskParams;
import app.core.EventRegistry;
import app.core.FilterItem;
import app.core.LogSession;
import app.core.RandomAccessFileWriter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Fetches one block of a download with an HTTP range request and writes it at its place in the
 * download's temp file. Progress goes to the listener under the download record's lock, so a
 * pause sees the written bytes, the counters and the digest agree.
 */
public class BlockDownloadTask implements Runnable {

  private static final int TIMEOUT_MS = 20000;
  private static final int BUFFER_SIZE = 8192;

  /** How a block ended; a higher priority wins when blocks of one download end differently. */
  public enum BlockStatus {
    SUCCESS(0), PENDING(1), RUNNING(2), QUEUED_FOR_WIFI_OR_USB(3), QUEUED_FOR_MEDIA(3),
    CRC_VERIFY_ERROR(4), TOO_MANY_REDIRECTS(4), RESOLVE_REDIRECT_URL_FAILED(4),
    EXCEED_MAX_RETRY_TIMES(4), DOWNLOAD_SIZE_UNKNOWN(4), DOWNLOADED_BYTES_OVERFLOW(5),
    FILE_NOT_FOUND(6), STORAGE_NOT_READY(6), INSUFFICIENT_STORAGE(6), FILE_ERROR(6),
    URL_NULL_ERROR(4), CONNECTION_TIMEOUT(4), HTTP_ERROR(4), UNKNOWN_ERROR(4);

    private final int priority;

    BlockStatus(int priority) {
      this.priority = priority;
    }

    public int getPriority() {
      return priority;
    }
  }

  private final Context context;
  private final BlockTaskParams params;
  private final app.core.BlockListener listener;
  private final NetworkStatusStub networkStatus;
  private final ExecutorService executor;
  private final DownloadStatisticLogReporter statistics;

  private volatile BlockStatus status = BlockStatus.PENDING;
  private volatile int responseCode;
  private volatile boolean cancelled;
  private volatile HttpURLConnection connection;
  /** The address the data came from, after redirects. */
  private volatile String finalUrl;
  private Future<?> future;
  /** Bytes of the block written so far. */
  private long current;

  public BlockDownloadTask(Context context, BlockTaskParams params, app.core.BlockListener listener,
      NetworkStatusStub networkStatus, ExecutorService executor, DownloadStatisticLogReporter statistics) {
    this.context = context;
    this.params = params;
    this.listener = listener;
    this.networkStatus = networkStatus;
    this.executor = executor;
    this.statistics = statistics;
    this.current = params.current;
  }

  public void start() {
    future = executor.submit(this);
  }

  /** Stops the block; it then reports nothing more. */
  public void cancel() {
    cancelled = true;
    HttpURLConnection conn = connection;
    if (conn != null) {
      conn.disconnect();
    }
    if (future != null) {
      future.cancel(true);
    }
  }

  public int getResponseCode() {
    return responseCode;
  }

  public int getBlockId() {
    return params.blockId;
  }

  public BlockStatus getStatus() {
    return status;
  }

  /** Bytes of this block written so far. */
  public long getCurrentSize() {
    return current;
  }

  public BlockTaskParams getParams() {
    return params;
  }

  @Override
  public void run() {
    long startTime = System.currentTimeMillis();
    BlockStatus result = fetch();
    if (cancelled) {
      return;
    }
    status = result;
    long duration = System.currentTimeMillis() - startTime;
    logEvent(result, duration);
    if (result == BlockStatus.SUCCESS && finalUrl != null) {
      DownloadQualityFeedbackController.QualityInfo quality = new DownloadQualityFeedbackController.QualityInfo();
      quality.finalUrl = finalUrl;
      quality.network = NetworkUtil.getNetworkTypeName(context);
      quality.length = current;
      quality.duration = duration;
      DownloadQualityFeedbackController.getInstance().enqueue(quality);
    }
    listener.onBlockFinished(this, result, duration);
  }

  /**
   * Reports a finished block as a speed event and a failed one as an exception event, under the
   * download's id; the providers registered for the event add their parameters.
   */
  private void logEvent(BlockStatus result, long duration) {
    LogEvent event = result == BlockStatus.SUCCESS ? LogEvent.SPEED
        : result.getPriority() >= BlockStatus.CRC_VERIFY_ERROR.getPriority() ? LogEvent.EXCEPTION : null;
    if (event == null) {
      return;
    }
    final long id = params.info.id;
    final Map<String, String> headers = new HashMap<String, String>();
    headers.put("block_id", String.valueOf(params.blockId));
    headers.put("block_status", result.name());
    headers.put("response_code", String.valueOf(responseCode));
    headers.put("block_length", String.valueOf(current));
    headers.put("block_duration", String.valueOf(duration));
    EventRegistry.getInstance().logEvent(context, event, new LogSession() {
      @Override
      public long getTimestamp() {
        return id;
      }

      @Override
      public Map<String, String> getHeaders() {
        return headers;
      }
    });
  }

  private BlockStatus fetch() {
    FilterItem info = params.info;
    if (networkStatus != null) {
      NetworkStatusStub.NetworkStatus network = networkStatus.getNetworkStatus();
      if (network == NetworkStatusStub.NetworkStatus.NETWORK_NO_CONNECTION
          || (network == NetworkStatusStub.NetworkStatus.NETWORK_MOBILE_CONNECTED && !info.allowInMobile)) {
        return BlockStatus.QUEUED_FOR_WIFI_OR_USB;
      }
    }
    if (TextUtils.isEmpty(params.url)) {
      return BlockStatus.URL_NULL_ERROR;
    }
    String tempPath = info.getTempFilePath();
    if (TextUtils.isEmpty(tempPath)) {
      return BlockStatus.FILE_ERROR;
    }
    // A file on the SD card waits while the card is away.
    if (tempPath.startsWith(Environment.getExternalStorageDirectory().getPath())
        && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      return BlockStatus.QUEUED_FOR_MEDIA;
    }
    long position = params.start + current;
    if (params.end >= 0 && position > params.end) {
      return BlockStatus.SUCCESS;
    }
    RandomAccessFileWriter writer = null;
    InputStream in = null;
    try {
      HttpURLConnection conn = (HttpURLConnection) new URL(params.url).openConnection();
      connection = conn;
      conn.setConnectTimeout(TIMEOUT_MS);
      conn.setReadTimeout(TIMEOUT_MS);
      conn.setRequestProperty("User-Agent",
          TextUtils.isEmpty(info.userAgent) ? HttpUtils.getUserAgent() : info.userAgent);
      if (position > 0 || params.end >= 0) {
        conn.setRequestProperty("Range",
            "bytes=" + position + "-" + (params.end >= 0 ? String.valueOf(params.end) : ""));
      }
      if (cancelled) {
        return BlockStatus.PENDING;
      }
      responseCode = conn.getResponseCode();
      finalUrl = conn.getURL().toString();
      if (responseCode != 200 && responseCode != 206) {
        return BlockStatus.HTTP_ERROR;
      }
      status = BlockStatus.RUNNING;
      listener.onBlockRunning(this);
      long length = conn.getContentLength();
      if (statistics != null) {
        statistics.recordEvent(DownloadStatisticLogReporter.EventKeys.CONTENT_LENGTH, String.valueOf(length));
      }
      in = conn.getInputStream();
      // A server that ignores the range sends the whole file: skip what is already written.
      long skip = responseCode == 200 ? position : 0;
      if (params.end < 0 && length >= 0) {
        listener.onTotalSizeKnown(this, responseCode == 206 ? position + length : length);
      }
      try {
        writer = new RandomAccessFileWriter(tempPath);
      } catch (FileNotFoundException e) {
        return BlockStatus.FILE_ERROR;
      }
      long limit = params.end >= 0 ? params.end - params.start + 1 : -1;
      byte[] buffer = new byte[BUFFER_SIZE];
      long windowStart = System.currentTimeMillis();
      long windowBytes = 0;
      int n;
      while ((n = in.read(buffer)) != -1) {
        int offset = 0;
        if (skip > 0) {
          int skipped = (int) Math.min(skip, n);
          skip -= skipped;
          offset = skipped;
          if (offset == n) {
            continue;
          }
        }
        int count = n - offset;
        if (limit >= 0 && current + count > limit) {
          if (responseCode != 200) {
            return BlockStatus.DOWNLOADED_BYTES_OVERFLOW;
          }
          count = (int) (limit - current);
        }
        synchronized (info) {
          if (cancelled) {
            return BlockStatus.PENDING;
          }
          try {
            writer.seek(params.start + current);
            writer.write(buffer, offset, count);
          } catch (IOException e) {
            return BlockStatus.FILE_ERROR;
          }
          current += count;
          listener.onBlockProgress(this, buffer, offset, count);
        }
        windowBytes += count;
        if (params.speedLimit > 0) {
          long expected = windowBytes * 1000 / params.speedLimit;
          long spent = System.currentTimeMillis() - windowStart;
          if (expected > spent) {
            Thread.sleep(expected - spent);
          }
        }
        if (responseCode == 200 && limit >= 0 && current >= limit) {
          break;
        }
      }
      if (limit >= 0 && current < limit) {
        // The connection closed before the block was complete.
        return BlockStatus.UNKNOWN_ERROR;
      }
      return BlockStatus.SUCCESS;
    } catch (SocketTimeoutException e) {
      return BlockStatus.CONNECTION_TIMEOUT;
    } catch (ProtocolException e) {
      return BlockStatus.TOO_MANY_REDIRECTS;
    } catch (IOException e) {
      return BlockStatus.UNKNOWN_ERROR;
    } catch (InterruptedException e) {
      return BlockStatus.PENDING;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {
        }
      }
      if (writer != null) {
        writer.close();
      }
      HttpURLConnection conn = connection;
      if (conn != null) {
        conn.disconnect();
      }
    }
  }
}
