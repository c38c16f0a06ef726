package com.brarofen.log;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Reports named events: each one gets the common params, is queued, and the queue is uploaded
 * by the LogSender when the send policy says it is due.
 */
public class LogReporter {

  private final Context context;
  private final LogConfiguration configuration;
  private final LogSender sender;
  private final List<LogEventModel> queue = new ArrayList<LogEventModel>();
  private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
    @Override
    public Thread newThread(Runnable r) {
      Thread thread = new Thread(r, "log-reporter");
      thread.setDaemon(true);
      return thread;
    }
  });
  private Map<String, String> stableParams;

  LogReporter(Context context, LogConfiguration configuration) {
    this.context = context;
    this.configuration = configuration;
    this.sender = new LogSender(context, configuration);
  }

  public void onEvent(String eventName, Map<String, String> params) {
    post(eventName, params, LogEventModel.Priority.NORMAL);
  }

  /**
   * Category is the event name; action and label go into the params.
   */
  public void onEvent(String category, String action, String label, Map<String, String> params) {
    Map<String, String> all = new HashMap<String, String>();
    if (params != null) {
      all.putAll(params);
    }
    all.put("action", action);
    all.put("label", label);
    post(category, all, LogEventModel.Priority.NORMAL);
  }

  public void onEventRealTime(String eventName, Map<String, String> params) {
    post(eventName, params, LogEventModel.Priority.REAL_TIME);
  }

  /**
   * Queues the event and, when due, uploads on the caller's thread.
   */
  public void onEventSync(String eventName, Map<String, String> params,
      LogEventModel.Priority priority) {
    enqueue(buildEvent(eventName, params, priority));
  }

  /**
   * Uploads everything queued, whatever the policy, unless there is no network.
   */
  public void flush() {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        if (sender.getNetworkType() != MuceNetworkType.NONE) {
          sendQueued();
        }
      }
    });
  }

  private void post(String eventName, Map<String, String> params,
      final LogEventModel.Priority priority) {
    final LogEventModel event = buildEvent(eventName, params, priority);
    executor.execute(new Runnable() {
      @Override
      public void run() {
        enqueue(event);
      }
    });
  }

  private LogEventModel buildEvent(String eventName, Map<String, String> params,
      LogEventModel.Priority priority) {
    Map<String, String> all = new HashMap<String, String>();
    synchronized (this) {
      if (stableParams == null) {
        stableParams = configuration.buildStableCommonParams(context);
      }
      all.putAll(stableParams);
    }
    all.putAll(configuration.buildVolatileCommonParams(context));
    if (params != null) {
      all.putAll(params);
    }
    return new LogEventModel(eventName, all, System.currentTimeMillis(), priority);
  }

  private void enqueue(LogEventModel event) {
    synchronized (queue) {
      queue.add(event);
    }
    if (sender.isDue(event.priority == LogEventModel.Priority.REAL_TIME)) {
      sendQueued();
    }
  }

  /**
   * Failed batches go back to the head of the queue for the next try.
   */
  private void sendQueued() {
    List<LogEventModel> batch;
    synchronized (queue) {
      if (queue.isEmpty()) {
        return;
      }
      batch = new ArrayList<LogEventModel>(queue);
      queue.clear();
    }
    if (!sender.send(configuration.buildHeaderParams(context), batch)) {
      synchronized (queue) {
        queue.addAll(0, batch);
      }
    }
  }
}
