/*
 * Coordinates downloads. Each stored record gets a DownloadTaskManager worker, which is registered
 * by id in tasks and run on one of two executors, chosen by the record's visibility. submit
 * deduplicates requests by identity, or by URL when there is none, and holds that key in
 * runningNames while it checks the store and inserts. Pause works only on registered workers.
 * Resume and retry build a fresh worker from the stored record, but only when none is registered.
 * TaskRemovedListener removes a worker from tasks when its id is ticked. start reloads work on a
 * new thread.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brarofen.base.concurrent.CachedThreadPoolExecutorWithCapacity;
import com.brarofen.download.listener.NetworkStatusStub;
import com.brarofen.download.logging.LogEvent;
import com.brarofen.download.rpc.DownloadConstants;
import com.brarofen.download.rpc.InnerDownloadFilter;
import com.brarofen.download.rpc.InnerDownloadRequest;
import com.brarofen.download.webdownload.IMusicWebDownloadManager;
import com.brarofen.log.LogReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class DownloadTaskManager2 {
  private static final String TAG = DownloadTaskManager2.class.getSimpleName();

  final private Context context;
  final private ItemFilter itemFilter;
  final private DownloadNotifier2 downloadNotifier;
  final private NetworkStatusStub networkStatusStub;
  final private DownloadStats downloadStats;
  /**
   * Workers keyed by record id, guarded by locking the map itself. Entries are added in
   * createTaskWorker and removed by TaskRemovedListener, so this map defines what counts as
   * running here.
   */
  final Map<Long, DownloadTaskManager> tasks = new HashMap<Long, DownloadTaskManager>();
  final private TickListener2 taskListener;

  /**
   * Visible records run on this pool, created with 6, and invisible ones on the pool below,
   * created with 2. createTaskWorker picks between them by item.visible.
   */
  private final ExecutorService visibleExecutor = new CachedThreadPoolExecutorWithCapacity(6, 10000L, "Download Visible");
  private final ExecutorService invisibleExecutor = new CachedThreadPoolExecutorWithCapacity(2, 10000L, "Download Invisible");

  final private DownloadManager2 downloadManager;
  /**
   * Dedup keys that a submit call is currently checking or inserting, guarded by this set's own
   * monitor. Callers with the same key wait on it.
   */
  private final Set<String> runningNames = new HashSet<String>();

  final private LogReporter logReporter;
  private final SpeedLogger speedLogger;

  /**
   * Registers the speed logger and sets the reporter globally on EventRegistry, so every
   * construction replaces the reporter used there.
   */
  public DownloadTaskManager2(final Context context, ItemFilter itemFilter, DownloadNotifier2 downloadNotifier, NetworkStatusStub networkStatusStub, DownloadStats downloadStats, LogReporter reporter) {
    this.context = context;
    taskListener = new TaskRemovedListener(this);
    this.itemFilter = itemFilter;
    this.downloadNotifier = downloadNotifier;
    this.networkStatusStub = networkStatusStub;
    this.downloadStats = downloadStats;
    speedLogger = new SpeedLogger();
    speedLogger.register();
    this.downloadManager = DownloadManager2.getInstance(context);
    logReporter = reporter;
    EventRegistry.setReporter(reporter);
  }

  public void start() {
    // Each call starts another reload thread.
    new Thread(new ReloadTask(this)).start();
  }

  /**
   * Queries stored records whose status is in this fixed list of codes, through getTasks.
   */
  final List<FilterItem> getResumableTasks() {
    InnerDownloadFilter.FilterBuilder builder = InnerDownloadFilter.newBuilder();
    List<Integer> statuses = new ArrayList<Integer>();
    statuses.add(189);
    statuses.add(192);
    statuses.add(191);
    statuses.add(189);
    statuses.add(196);
    statuses.add(197);
    builder.setStatuses(statuses);
    return getTasks(builder.build());
  }

  public FilterItem submit(InnerDownloadRequest request) {
    FilterItem info = null;

    final String dedupKey;

    if (!TextUtils.isEmpty(request.identity)) {
      dedupKey = request.identity;
    } else {
      dedupKey = request.url;
    }

    try {
      // check if info already exists.
      synchronized (runningNames) {
        // add returns false while another thread holds the same key, so this thread waits until
        // that thread's finally block calls notifyAll. An interrupt is only printed, and the wait
        // continues.
        while (!runningNames.add(dedupKey)) {
          try {
            runningNames.wait();
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }

      FilterItem existInfo = downloadManager.findDownload(dedupKey);
      // A found record counts as existing only in these statuses. In any other status a new record
      // is inserted beside it.
      if (existInfo != null &&
              (existInfo.getStatus() == 189 || existInfo.getStatus() == 191 ||
                      existInfo.getStatus() == 192 || existInfo.getStatus() == 193
                      || existInfo.getStatus() == 196 || existInfo.getStatus() == 197)) {
        // True only when the new request is visible and the existing one is not; then the old one
        // is deleted and a new one inserted. Otherwise the existing record is returned and
        // nothing new is inserted.
        if (existInfo.visible != request.visible && !(!request.visible && existInfo.visible)) {
          deleteTask(existInfo.id);
        } else {
          // Returning here still runs the finally block, so the key is released.
          return existInfo.snapshot();
        }
      }

      info = downloadManager.insertDownload(request);

    } finally {
      // Runs on every path, including exceptions and the early return, so waiters with the same
      // key are never left blocked.
      synchronized (runningNames) {
        runningNames.remove(dedupKey);
        runningNames.notifyAll();
      }
    }

    // Dispatch and worker start happen after the key is released, so another submit with the same
    // key can proceed meanwhile.
    if (info != null) {
      final FilterItem ri = info.snapshot();
      final DownloadDispatcherHolder dispatcherHolder = DownloadDispatcherHolder.getInstance();
      // dispatchers get notified by ri.
      dispatcherHolder.dispatchTask(ri);

      // The worker is registered in tasks before restartDownload, so pause and delete can find it
      // at once.
      final DownloadTaskManager task = createTaskWorker(info);
      task.restartDownload();
      return ri;
    }

    // Reached only when insertDownload gave null. The caller then gets a new FilterItem that
    // carries just the identity.
    return createTask(request);
  }

  private FilterItem createTask(InnerDownloadRequest request) {
    FilterItem item = new FilterItem();
    item.identity = request.identity;
    return item;
  }

  // resumes the task unless it is already running
  public boolean isTaskDone(long id) {
    // When no worker is registered, getTaskById registers one. A second call before the listener
    // removes it therefore returns false.
    synchronized (tasks) {
      if (tasks.containsKey(id)) {
        return false;
      }
    }

    DownloadTaskManager task = getTaskById(id);
    if (task == null) {
      return false;
    }

    return task.resumeDownload();
  }

  public boolean resumeTasks(InnerDownloadFilter filter) {
    // Running records are skipped with a warning and do not change the result. Workers are created
    // under the lock but resumed outside it.
    List<FilterItem> infos = downloadManager.queryDownloads(filter, 0, 0, null, true);

    boolean res = true;
    List<DownloadTaskManager> taskList = new ArrayList<DownloadTaskManager>();
    synchronized (tasks) {
      for (FilterItem info : infos) {
        if (tasks.containsKey(info.id)) {
          Log.w(TAG, "Cannot resume running tasks.");
        } else {
          DownloadTaskManager task = createTaskWorker(info);
          taskList.add(task);
        }
      }
    }

    for (DownloadTaskManager task : taskList) {
      // Every worker is still resumed, but one false makes the result false: true, false, true
      // gives false. No matched records gives true.
      if (task.resumeDownload() && res) {
        res = true;
      } else {
        res = false;
      }
    }

    return res;
  }

  public boolean pauseTask(long id) {
    return pauseTaskWithReason(id, DownloadConstants.PauseReason.PAUSE_BY_APP);
  }

  /**
   * Only reaches registered workers. A record with no running worker returns false.
   */
  private boolean pauseTaskWithReason(long id, DownloadConstants.PauseReason r) {
    DownloadTaskManager task;
    synchronized (tasks) {
      task = tasks.get(id);
    }

    if (task == null) {
      return false;
    }

    return task.pauseDownload(r);
  }

  public boolean pauseTasks(InnerDownloadFilter filter, DownloadConstants.PauseReason r) {
    List<FilterItem> infos = downloadManager.queryDownloads(filter, 0, 0, null, true);

    boolean res = true;
    // A null list returns true. Any record without a running worker, or whose pause fails, makes
    // the result false.
    if (infos != null) {
      for (FilterItem info : infos) {
        if (pauseTaskWithReason(info.id, r) && res) {
          res = true;
        } else {
          res = false;
        }
      }
    }

    return res;
  }

  public boolean setTaskPath(long id, String newUrl) {
    // Retrying with a new URL is refused while a worker for the id is registered.
    synchronized (tasks) {
      if (tasks.containsKey(id)) {
        return false;
      }
    }

    DownloadTaskManager task = getTaskById(id);
    if (task == null) {
      return false;
    }

    return task.retryWithUrl(newUrl);
  }

  public boolean deleteTask(long id) {
    // Locking this serializes deletes. A running worker is cancelled, and whether the delete
    // succeeds is left to cancelDownload.
    synchronized (this) {
      DownloadTaskManager task;
      synchronized (tasks) {
        task = tasks.get(id);
      }
      if (task == null) {
        FilterItem info = downloadManager.getDownloadById(id);
        if (info != null) {
          if (downloadManager.deleteDownload(id)) {
            // The snapshot is taken after the stored record is deleted but keeps the status from
            // before the delete.
            FilterItem ri = info.snapshot();
            if (ri.getStatus() == 196 || ri.getStatus() == 197 ||
                    ri.getStatus() == 193) {
              // For these three statuses, listeners first receive the record with 299, then the
              // snapshot with 300. Every other status gets only the 300 dispatch.
              info.setStatus(299);
              DownloadDispatcherHolder.getInstance().dispatchTask(info);
            }
            ri.setStatus(300);
            DownloadDispatcherHolder.getInstance().dispatchTask(ri);
            return true;
          } else {
            return false;
          }
        } else {
          return false;
        }
      } else {
        return task.cancelDownload();
      }
    }
  }

  public FilterItem getTaskByName(String name) {
    return downloadManager.findDownload(name);
  }

  public List<FilterItem> getTasks(InnerDownloadFilter filter) {
    return downloadManager.queryDownloads(filter, 0, 0, null, true);
  }

  public void addObserver(DownloadObserver o) {
    // The assert runs only when assertions are enabled. Otherwise a null observer is passed on.
    assert (o != null);
    DownloadDispatcherHolder.getInstance().setDispatcher(o);
  }

  /** The stored record of the id, or null. */
  FilterItem getRecord(long id) {
    return downloadManager.getDownloadById(id);
  }

  private DownloadTaskManager getTaskById(long id) {
    FilterItem info = downloadManager.getDownloadById(id);
    if (info == null) {
      // With no record, no worker is created or registered.
      Log.e(TAG, "There is no download info found.");
      return null;
    }

    return createTaskWorker(info);
  }

  final DownloadTaskManager createTaskWorker(FilterItem item) {
    ExecutorService executor = item.visible ? visibleExecutor : invisibleExecutor;
    DownloadTaskManager task = new DownloadTaskManager(context, item, taskListener, executor, itemFilter, downloadNotifier, downloadManager, networkStatusStub, downloadStats, logReporter);
    synchronized (tasks) {
      // put replaces any worker already stored under the same id.
      tasks.put(item.id, task);
    }
    return task;
  }

  public void setWebDownloadManager(IMusicWebDownloadManager iWebDownloadManager) {
    // Sets a static field, so the manager applies to every worker.
    DownloadTaskManager.musicWebManager = iWebDownloadManager;
  }

  /**
   * Inner class, so it reads this manager's tasks map when the event parameters are built.
   */
  class SpeedLogger extends LoggedEventBase {
    private SpeedLogger() {
      super(LogEvent.SPEED);
    }

    @Override
    public Map<String, String> buildParams(LogEvent event, LogSession session) {
      int numTasks = tasks.size();
      // Counts the session as one more task when its timestamp is not a key in tasks: 3 workers
      // plus an unmatched session gives task_num 4.
      if (session != null && !tasks.containsKey(session.getTimestamp())) {
        ++numTasks;
      }
      DownloadSpeedStats.Summary statsBuilder = DownloadSpeedStats.getInstance().getSummary();
      Map<String, String> params = new HashMap<String, String>();
      params.put("task_num", String.valueOf(numTasks));
      params.put("total_length", String.valueOf(statsBuilder.totalLength));
      params.put("total_duration", String.valueOf(statsBuilder.totalDuration));
      params.put("total_speed", String.valueOf(statsBuilder.totalSpeed));
      return params;
    }
  }

}
