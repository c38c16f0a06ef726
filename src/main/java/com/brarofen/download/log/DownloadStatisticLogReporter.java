/*
 * Times download phases and gathers statistic values, then sends them as a single event. There are
 * three kinds of timer: plain ones keyed by EventKeys, nested ones keyed by an anchor string plus
 * EventKeys, and anchor times keyed by uri and closed by finishAnchorEvent. Each finish stores the
 * elapsed milliseconds in StatisticValues under the lowercased key name, and recordEvent stores
 * any string there. reportStatistics copies those values, logs them and sends them as
 * "download.statistics". A start must come before its finish; an unmatched finish throws in debug
 * mode and otherwise sends an error event.
 */
package com.brarofen.download.log;

import android.content.Context;
import android.util.Log;

import com.brarofen.base.config.GlobalConfig;
import com.brarofen.log.LogReporter;
import com.brarofen.log.LogReporterFactory;

import java.util.HashMap;
import java.util.Map;

public class DownloadStatisticLogReporter {

  /**
   * Maps each anchor to its own map of key to start time in milliseconds; it is guarded by its own
   * lock.
   */
  private final Map<String, Map<EventKeys, Long>> nestedEventStarts = new HashMap<String, Map<EventKeys, Long>>();
  /**
   * Holds one start time per key, so a second start before the finish overwrites the first.
   */
  private final Map<EventKeys, Long> eventStarts = new HashMap<EventKeys, Long>();
  /**
   * Maps a uri to the time setAnchor was called; each entry can be finished only once.
   */
  private final Map<String, Long> anchorTimes = new HashMap<String, Long>();
  private final StatisticValues values = new StatisticValues();
  /**
   * May be null, in which case sendEvent falls back to LogReporterFactory.
   */
  private final LogReporter reporter;

  public DownloadStatisticLogReporter(LogReporter reporter) {
    this.reporter = reporter;
  }

  /**
   * Set an anchor point
   */
  public void setAnchor(String uri) {
    synchronized (anchorTimes) {
      anchorTimes.put(uri, System.currentTimeMillis());
    }
  }

  public void startEvent(EventKeys logKey) {
    synchronized (eventStarts) {

      eventStarts.put(logKey, System.currentTimeMillis());
    }
  }

  public void finishEvent(EventKeys logKey) {

    synchronized (eventStarts) {
      // Removing the entry means a second finish without a new start is treated as unmatched.
      Long time = eventStarts.remove(logKey);
      if (time == null) {
        // In debug mode this throws; otherwise it reports the key and the remaining start map as
        // "download.log.finish_event_error", still inside the eventStarts lock.
        if (GlobalConfig.isDebug()) {
          throw new IllegalStateException("you must call startEvent(EventKeys logKey) first.");

        } else {
          Map<String, String> params = new HashMap<String, String>();
          params.put("this_logKey", logKey.name());
          params.put("key_map", eventStarts.toString());
          sendEvent("download.log.finish_event_error", params);
        }
      } else {
        // For example, GET_HEADER started at 1000 and finished at 1350 is stored as "get_header" =
        // "350". A repeated key such as BLOCK_DOWNLOAD keeps only its latest duration.
        values.put(String.valueOf(logKey).toLowerCase(), String.valueOf(System.currentTimeMillis()
            - time));
      }
    }
  }

  /**
   * Start a nested event.
   */
  public void startNestedEvent(EventKeys logKey, String anchor) {
    Map<EventKeys, Long> m = null;
    synchronized (nestedEventStarts) {
      // Reusing the per-anchor map lets several keys run under one anchor; starting the same key
      // again restarts it.
      m = nestedEventStarts.get(anchor);
      if (m == null) {
        m = new HashMap<EventKeys, Long>();
      }
      m.put(logKey, System.currentTimeMillis());
      nestedEventStarts.put(anchor, m);
    }
  }

  /***
   * finish a nested event.
   */
  public void finishNestedEvent(EventKeys logKey, String anchor) {
    synchronized (nestedEventStarts) {
      Map<EventKeys, Long> map = nestedEventStarts.get(anchor);
      // The map is null when this anchor was never started, and then String.valueOf reports it as
      // "null".
      if (map == null || !map.containsKey(logKey)) {
        if (GlobalConfig.isDebug()) {
          throw new IllegalStateException("you must start to record this event first.");
        } else {
          Map<String, String> params = new HashMap<String, String>();
          params.put("this_logKey", logKey.name());
          params.put("key_map", String.valueOf(map));
          sendEvent("download.log.finish_event_error", params);
          return;
        }
      }
      // The per-anchor map stays in nestedEventStarts even after it becomes empty.
      long start = map.remove(logKey);
      // Nested results share the key space of plain events, so the same key under different
      // anchors overwrites a single value.
      values.put(String.valueOf(logKey).toLowerCase(),
          String.valueOf(System.currentTimeMillis() - start));
    }
  }

  /**
   * finish a event with given URI
   */
  public void finishAnchorEvent(EventKeys logKey, String anchor) {
    synchronized (anchorTimes) {
      Long startTime = anchorTimes.remove(anchor);
      if (startTime == null) {
        // Unlike the other finish methods, this throws whatever the debug flag says.
        throw new IllegalStateException("you must set anchor first.");
      } else {
        values.put(String.valueOf(logKey).toLowerCase(),
            String.valueOf(System.currentTimeMillis() - startTime));
      }

    }
  }

  /**
   * record a log event.
   */
  public void recordEvent(EventKeys logKey, String value) {
    // Shares its key space with the timers, so a recorded value and a timed value with the same
    // key overwrite each other.
    values.put(String.valueOf(logKey).toLowerCase(), value);
  }


  /**
   * Called after download succeed to log some statistics.
   */
  public void reportStatistics(final Context context) {
    // Logging and sending work on a copy. The values are never cleared, so a later report repeats
    // the earlier entries.
    final Map<String, String> params = values.snapshot();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      Log.d(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
    }
    sendEvent("download.statistics", params);
    // Only the anchor times are reset; unfinished plain and nested starts are kept.
    anchorTimes.clear();
  }

  /**
   * The injected reporter takes priority; if it is absent and the factory returns null, the event
   * is dropped.
   */
  private void sendEvent(String eventName, Map<String, String> params) {
    if (reporter != null) {
      reporter.onEvent(eventName, params);
    } else {
      final LogReporter lr = LogReporterFactory.getLogReporter();
      if (lr != null) {
        lr.onEvent(eventName, params);
      }
    }
  }

  /**
   * A string map guarded by its own lock. Its private constructor means only the enclosing class
   * creates it.
   */
  static class StatisticValues {

    private final Map<String, String> values = new HashMap<String, String>();

    private StatisticValues() {}

    public void put(String key, String value) {

      synchronized (values) {
        values.put(key, value);
      }
    }

    public Map<String, String> snapshot() {
      Map<String, String> snapshot = new HashMap<String, String>();
      synchronized (values) {
        snapshot.putAll(values);
      }
      return snapshot;
    }
  }

  public static enum EventKeys {
    // TimeRecord
    GET_HEADER, // 获取HttpHeader阶段
    HANDLE_REDIRECT_1, // 第一次重定向
    HANDLE_REDIRECT_2, // 第二次重定向
    HANDLE_REDIRECT_3, // 第三次重定向
    HANDLE_REDIRECT_4, // 第四次重定向
    HANDLE_REDIRECT_5, // 第五次重定向（最多重定向5次）
    FETCH_DSERVICE_URL, // 获取DserviceURL
    PARSE_FLVCD_URL, // 获取flvcdURL
    TASK_DOWNLOAD, // 下载全过程
    BLOCK_DOWNLOAD, // 分段下载的一块内容，可记录多次

    REDIRECT_URL_1, // 第一次重定向URL
    REDIRECT_URL_2, // 第二次重定向URL
    REDIRECT_URL_3, // 第三次重定向URL
    REDIRECT_URL_4, // 第四次重定向URL
    REDIRECT_URL_5, // 第五次重定向URL（最多重定向5次）
    ORIGIN_URL, // 最原始的URL
    DESERVICE_URL, // 解析得到的目标URL
    FLVCD_URL, // 解析得到的flvcdURL

    // DownloadInfo
    RETRIED_TIMES, // 重试次数
    REDIRECT_TIMES, // 重定向次数
    DOWNLOAD_DURATION, // 下载时长-ms
    REQUEST_HEADERS, // 请求头部
    FETCH_URL_SUCCESS,
    PRASE_URL_SUCCESS,
    COMPLETED_STATUS, // 任务完成原因
    CURRENT_SPEED, // 当前下载速度-bytes/ms ，没执行完则为平均速度，否则为瞬时速度
    USER_NETWORK_TYPE, // 下载时的网络状态
    USER_PHONE_TYPE, // 设备类型McCcode
    CONTENT_TYPE, // 请求的媒体资源类型
    FROM_BACKUP_URL, // 是否为备用URL
    USING_CONNECTION_TYPE, // 正在使用的连接类型
    TITLE, // 下载任务标题

    TASK_TOTAL_BYTES, // Task的总内容大小
    TASK_CURRENT_BYTES, // Task的已下载量

    EXPECTED_BYTES, // Block的期望下载大小
    DOWNLOADED_BYTES, // Block的已下载量
    RECEIVED_DATA_IN_DOWNLOAD_TIME, // Block的下载时长内累计接收的byte

    STORAGE_PATCH, // 已分配File Size
    CONTENT_LENGTH, // 通过HEAD得到的Content-Length
    LAST_RETRIED_EXCEPTION,
    EXCEPTION_MESSAGE,
    FINAL_FILE_SIZE // 下载完成后，真实文件大小
    // Speed -> Block(currentBytes/duration); Task(totalBytes/totalduration);
  }
}
