/*
 * Wraps the download engine with app-level checks and routes engine status changes to UI listeners
 * and statistics. Requests go through buildTask, which checks network and free space, then either
 * submits a new engine task or reuses a finished identical one; it may also pause Wi-Fi-only
 * downloads while the device is not charging. Engine events reach onInfoChanged, which posts
 * listener callbacks to the app handler, records creation times, and sends terminal statuses to
 * StatusChangeTask on the executor for duration reporting. Removal stores each task's last status
 * so that a later status 299 report can be judged valid or not.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brarofen.base.log.Log;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.download.rpc.DownloadConstants;
import com.google.gson.Gson;
import com.brarofen.download.rpc.InnerDownloadFilter;
import com.brarofen.download.rpc.InnerDownloadRequest;
import com.brarofen.log.LogReporter;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.download.DownloadInfo;
import com.brarofen.musicx.manager.download.DownloadInfoFactory;
import com.brarofen.musicx.manager.download.DownloadRequest;
import com.brarofen.musicx.receiver.BatteryChangeReceiver;
import com.brarofen.musicx.receiver.ReceiverMonitor;
import com.brarofen.musicx.service.DownloadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    private static final String TAG = DownloadManager.class.getSimpleName();
    final Context context;
    final DownloadTaskManager2 engine;
    final DownloadNotifier statistics;

    /**
     * Cached pool shared by enqueue, startAsync, status reporting and info updates; it creates
     * threads as needed, so tasks submitted together may run concurrently and in any order.
     */
    final ExecutorService executor = Executors.newCachedThreadPool();

    private final DownloadRemover fileRemover;
    private final DownloadObserver engineListener;
    private boolean serviceStarted = false;
    /**
     * Creation time per task id, set when a task reaches CREATED and taken out once its terminal
     * status is reported; written in onInfoChanged and read on executor threads, so it is a
     * concurrent map.
     */
    private final Map<Long, Long> createTimes = new ConcurrentHashMap<>();
    /**
     * Status each task had when its removal was requested, keyed by id. It is guarded by
     * synchronizing on the map itself because removeInternal and StatusChangeTask reach it from
     * different threads. StatusChangeTask takes the entry out when a task reports status 299.
     */
    private final HashMap<Long, Integer> verifyResults = new HashMap();
    /**
     * Listeners are split by the download's foreground flag; onInfoChanged and notifyListeners
     * read only the set that matches DownloadInfo.isForeground.
     */
    private final WeakCollection<DownloadListener> foregroundListeners;
    private final WeakCollection<DownloadListener> backgroundListeners;
    /**
     * These three listeners are registered with ReceiverMonitor in the constructor.
     */
    private final ReceiverMonitor.MediaListener mediaMountListener = new MediaMountListener(this);
    private final ReceiverMonitor.NetworkInfoListener downloadEventListener = new DownloadEventHandler(this);
    private final ReceiverMonitor.ConnectivityListener connectivityListener = new ConnectivityHandler(this);
    
    /**
     * Attaches the observer and file remover to the engine without starting it, then registers the
     * media, network and connectivity listeners and the battery receiver.
     */
    public DownloadManager(Context context, LogReporter logReporter) {
        this.engineListener = new EngineEventAdapter(this);
        this.context = context;
        this.engine = new DownloadTaskManager2(context, null, null, new DownloadConfig(context), null, logReporter);
        // The adapter is in place before init starts the engine.
        this.engine.addObserver(this.engineListener);
        this.fileRemover = new DownloadRemover(context);
        this.engine.setWebDownloadManager(this.fileRemover);
        this.statistics = new DownloadNotifier(context);
        this.foregroundListeners = new WeakCollection<>();
        this.backgroundListeners = new WeakCollection<>();
        ReceiverMonitor.getInstance().registerMediaListener(this.mediaMountListener);
        ReceiverMonitor.getInstance().addListener(this.downloadEventListener);
        ReceiverMonitor.getInstance().registerConnectivityListener(this.connectivityListener);
        BatteryChangeReceiver.getInstance().register();
    }

    public void init() {
        this.engine.start();
    }

    /** Resumes the downloads the app paused (status 193), such as Wi-Fi-only ones. */
    public boolean resumePausedByApp() {
        List<Integer> statuses = new ArrayList<Integer>();
        statuses.add(193);
        // The filter sets only a status, so every task in status 193 is resumed whatever its type;
        // the engine's result is returned.
        return this.engine.resumeTasks(InnerDownloadFilter.newBuilder().setStatuses(statuses).build());
    }

    public void addForegroundListener(DownloadListener l) {
        this.foregroundListeners.add(l);
    }

    public void addBackgroundListener(DownloadListener l) {
        this.backgroundListeners.add(l);
    }

    public void removeForegroundListener(DownloadListener l) {
        this.foregroundListeners.remove(l);
    }

    public void removeBackgroundListener(DownloadListener l) {
        this.backgroundListeners.remove(l);
    }

    final void onInfoChanged(DownloadInfo info) {
        List<DownloadListener> listeners;
        // Callbacks are posted to the app handler rather than called here, so listeners run on
        // that handler's thread and not on the engine's.
        if (info.isForeground()) {
            listeners = this.foregroundListeners.toList();
        } else {
            listeners = this.backgroundListeners.toList();
        }
        if (!listeners.isEmpty()) {
            OksApp.getHandler().post(new ListenerNotifyTask(this, listeners, info));
        }
        // Foreground tasks also get user feedback: a notice when the engine status is
        // network-blocked, otherwise a created-task post for newly created APP downloads.
        if (info.isForeground()) {
            if (DownloadStatusUtil.isNetworkBlocked(info.getTask().getStatus())) {
                ToastPoster.postNotice(OksApp.getContext());
            } else if (info.getStatus() == DownloadInfo.Status.CREATED && info.getResourceType() == DownloadConstants.ResourceType.APP) {
                OksApp.getHandler().post(new CreatedTaskNotifyTask(this));
            }
        }
        // The start time is recorded for the later duration report; a task never seen in CREATED
        // is reported with duration 0.
        if (info.getStatus() == DownloadInfo.Status.CREATED) {
            this.createTimes.put(Long.valueOf(info.getId()), Long.valueOf(System.currentTimeMillis()));
        }
        // Only SUCCESS, FAILED and CANCELED reach StatusChangeTask, while every change gets an
        // InfoUpdateTask. Both go to the cached pool, so neither order nor thread is fixed between
        // them.
        if (info.getStatus() == DownloadInfo.Status.SUCCESS || info.getStatus() == DownloadInfo.Status.FAILED || info.getStatus() == DownloadInfo.Status.CANCELED) {
            this.executor.execute(new StatusChangeTask(info));
        }
        this.executor.execute(new InfoUpdateTask(this, info));
    }

    /**
     * Same listener selection as onInfoChanged, but only the dispatch: no toasts, timing or
     * executor work.
     */
    final void notifyListeners(DownloadInfo info) {
        List<DownloadListener> listeners;
        if (info.isForeground()) {
            listeners = this.foregroundListeners.toList();
        } else {
            listeners = this.backgroundListeners.toList();
        }
        if (!listeners.isEmpty()) {
            OksApp.getHandler().post(new ListenerDispatchTask(this, listeners, info));
        }
    }

    /**
     * Asynchronous variant: the stats mark is taken on the caller's thread and the build runs on
     * the executor, so no DownloadInfo is returned.
     */
    public void enqueue(DownloadRequest request) {
        // Keyed by file name here, because no task id exists before the build.
        DownloadStatsReporter.markStart(request.fileName, 0);
        this.executor.execute(new EnqueueTask(this, request));
    }

    public DownloadInfo createTask(DownloadRequest request) {
        DownloadStatsReporter.markStart(request.fileName, 0);
        return buildTask(request);
    }

    final DownloadInfo buildTask(DownloadRequest request) {
        ThreadChecker.check();
        // A null request, no network, or too little space for request.totalSize each return null;
        // the last two show a hint to the user first.
        if (request == null) {
            Log.e(TAG, "Download Request is null, pls check if lack of params when build this request");
            return null;
        } else if (NetworkUtil.isNetworkConnected(this.context)) {
            DownloadInfo info;
            if (DownloadStatusUtils.hasEnoughSpace(request.totalSize)) {
                FilterItem task = this.engine.getTaskByName(request.fileName);
                // A new engine task is submitted unless a task with this file name exists, has
                // already succeeded, and matches on name, mobile permission, URL and resource
                // type. For example, the same name with a different URL submits again.
                if (task == null || !DownloadStatusUtil.isSuccessStatus(task.getStatus()) || !isSameRequest(request, task)) {
                    ensureServiceStarted();
                    info = new DownloadInfoWrapper(this.engine.submit(toInnerRequest(request)));
                    // A Wi-Fi-only download on a device that isn't charging is paused right after
                    // submit; the task still exists and its info is returned.
                    if (request.wifiOnly && !BatteryChangeReceiver.isCharging(OksApp.getContext())) {
                        pauseInternal(info);
                    }
                    return info;
                }
                // The same request already finished: reuse the existing task
                task.setStatus(189);
                // Status 189 is set on the in-memory task before the info is built from it, so
                // onInfoChanged, called synchronously here, dispatches that status. The engine
                // then gets the request URL through setTaskPath for the task id.
                info = DownloadInfoFactory.createDownloadInfo(task);
                onInfoChanged(info);
                this.engine.setTaskPath(task.id, request.url);
                return info;
            }
            ToastPoster.postHint(this.context);
            return null;
        } else {
            ToastPoster.showNetworkHint(this.context);
            return null;
        }
    }

    /**
     * All four fields must match; the URL comparison through TextUtils.equals treats two nulls as
     * equal.
     */
    private boolean isSameRequest(DownloadRequest request, FilterItem task) {
        return task.identity.equals(request.fileName) && task.allowInMobile == request.allowMobile && TextUtils.equals(task.uri, request.url) && task.type == request.resourceType;
    }

    /**
     * The name and user agent are set only when non-empty, leaving the builder's values otherwise.
     * Verification is set only when both type and value are present, and only MD5 and PF5 are
     * mapped. Every other field is copied unconditionally.
     */
    private static InnerDownloadRequest toInnerRequest(DownloadRequest request) {
        if (request == null) {
            Log.d(TAG, "Request is null!");
            return null;
        }
        InnerDownloadRequest.Builder requestBuilder = new InnerDownloadRequest.Builder(request.url, request.resourceType);
        if (!TextUtils.isEmpty(request.fileName)) {
            requestBuilder.setFileName(request.fileName);
        }
        if (!TextUtils.isEmpty(request.userAgent)) {
            requestBuilder.setUserAgent(request.userAgent);
        }
        if (!(request.verifyType == null || TextUtils.isEmpty(request.verifyValue))) {
            switch (request.verifyType) {
                case MD5:
                    requestBuilder.setVerify(InnerDownloadRequest.VerifyType.MD5, request.verifyValue);
                    break;
                case PF5:
                    requestBuilder.setVerify(InnerDownloadRequest.VerifyType.PF5, request.verifyValue);
                    break;
            }
        }
        return requestBuilder.setKeepPartial(request.keepPartial).setStartOffset(request.startOffset).setContentType(request.contentType).setExtraTag(request.extraTag).setPriority(request.priority).setHeadersJson(request.headersJson).setReferer(request.referer).setTotalSize(request.totalSize).setBackupUrls(request.backupUrls).setTimeout(request.timeout).setSavePath(request.savePath).setAllowMobile(request.allowMobile).setRetryCount(request.retryCount).build();
    }

    public boolean remove(DownloadInfo info) {
        DownloadStatsReporter.markStart(info.getId(), info.getTask().getStatus());
        return removeInternal(info);
    }

    private boolean removeInternal(DownloadInfo info) {
        ThreadChecker.check();
        // The status at removal is saved for StatusChangeTask even when the info is not
        // engine-backed, in which case nothing is deleted and true is returned.
        synchronized (this.verifyResults) {
            this.verifyResults.put(Long.valueOf(info.getId()), Integer.valueOf(info.getTask().getStatus()));
        }
        boolean result = true;
        // Only wrapper infos are backed by an engine task. Their files are deleted even if
        // deleteTask returned false.
        if (info instanceof DownloadInfoWrapper) {
            result = this.engine.deleteTask(info.getId());
            deleteDownloadFiles(info);
        }
        return result;
    }

    /**
     * An unfinished download loses its main file. A finished APP or PATCH download keeps the main
     * file and loses only its secondary path, and other finished types delete nothing.
     */
    private void deleteDownloadFiles(DownloadInfo info) {
        if (info.getStatus() != DownloadInfo.Status.SUCCESS) {
            if (!TextUtils.isEmpty(info.getFilePath())) {
                FileUtil.deleteFile(info.getFilePath());
            }
        } else if ((info.getResourceType() == DownloadConstants.ResourceType.APP || info.getResourceType() == DownloadConstants.ResourceType.PATCH) && !TextUtils.isEmpty(info.getSecondaryPath())) {
            FileUtil.deleteFile(info.getSecondaryPath());
        }
    }

    /**
     * A non-wrapper info has no engine task, so pausing it does nothing and reports true.
     */
    private boolean pauseInternal(DownloadInfo info) {
        ThreadChecker.check();
        if (info instanceof DownloadInfoWrapper) {
            return this.engine.pauseTask(info.getId());
        }
        return true;
    }

    public boolean start(DownloadInfo info) {
        DownloadStatsReporter.markStart(info.getId(), info.getTask().getStatus());
        return startInternal(info);
    }

    /**
     * Runs the same checks on the executor through DownloadRunnable; the result is not returned to
     * the caller.
     */
    public void startAsync(DownloadInfo info) {
        DownloadStatsReporter.markStart(info.getId(), info.getTask().getStatus());
        this.executor.execute(new DownloadRunnable(this, info));
    }

    final boolean startInternal(DownloadInfo info) {
        ThreadChecker.check();
        if (!NetworkUtil.isNetworkConnected(this.context)) {
            ToastPoster.showNetworkHint(this.context);
            return false;
        } else if (!DownloadStatusUtils.hasEnoughSpace(info.getTotalSize() - info.getDownloadedSize())) {
            ToastPoster.postHint(this.context);
            return false;
        } else {
            startService();
            if (!(info instanceof DownloadInfoWrapper)) {
                return true;
            }
            // Nothing here asks the engine to start the task; for engine-backed infos the return
            // value is the engine's isTaskDone answer for this id.
            return this.engine.isTaskDone(info.getId());
        }
    }

    private void startService() {
        // serviceStarted records whether Context.startService returned a component, which it does
        // not when the service cannot be found.
        Intent intent = new Intent(this.context, DownloadService.class);
        // Started for every download: the service stops itself whenever no download runs.
        this.serviceStarted = this.context.startService(intent) != null;
    }

    /**
     * Delegates unconditionally; starting a service that is already running only delivers another
     * start intent to it.
     */
    private void ensureServiceStarted() {
        startService();
    }

    /**
     * Returns null when no task has this name or when the factory reports the info as not ready;
     * that exception is only printed.
     */
    public DownloadInfo getInfo(String fileName) {
        ThreadChecker.check();
        FilterItem task = this.engine.getTaskByName(fileName);
        if (task != null) {
            try {
                return DownloadInfoFactory.createDefaultDownloadInfo(task);
            } catch (DownloadInfoFactory.DownloadInfoNotReadyException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public List<DownloadInfo> getInfos(DownloadFilter filter) {
        ThreadChecker.check();
        InnerDownloadFilter innerFilter = toInnerFilter(filter);
        List<FilterItem> innerTasks = this.engine.getTasks(innerFilter);
        // A null or empty engine result gives a new empty list, never null. Tasks whose info isn't
        // ready are skipped, and infos equal to one already collected are dropped, keeping the
        // first.
        if (innerTasks == null || innerTasks.isEmpty()) {
            return new ArrayList();
        }
        List<DownloadInfo> infos = new ArrayList();
        for (FilterItem task : innerTasks) {
            DownloadInfo info = null;
            try {
                info = DownloadInfoFactory.createDefaultDownloadInfo(task);
            } catch (DownloadInfoFactory.DownloadInfoNotReadyException e) {
                e.printStackTrace();
            }
            if (info != null && !infos.contains(info)) {
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * Builds every info only to count it, so not-ready and duplicate tasks are excluded and the
     * count can be below the engine's match count.
     */
    public int count(DownloadFilter filter) {
        ThreadChecker.check();
        return getInfos(filter).size();
    }

    /**
     * A null filter yields null for the engine; empty or null parts of a filter are left unset.
     */
    private static InnerDownloadFilter toInnerFilter(DownloadFilter filter) {
        if (filter == null) {
            return null;
        }
        InnerDownloadFilter.FilterBuilder filterBuilder = InnerDownloadFilter.newBuilder();
        if (!(filter.getResourceTypes() == null || filter.getResourceTypes().isEmpty())) {
            List<DownloadConstants.ResourceType> resourceTypes = new ArrayList();
            for (DownloadConstants.ResourceType type : filter.getResourceTypes()) {
                resourceTypes.add(type);
            }
            filterBuilder.setResourceTypes(resourceTypes);
        }
        if (!(filter.getStatuses() == null || filter.getStatuses().isEmpty())) {
            List<Integer> customDownloadStatuses = new ArrayList();
            // One app status may map to several engine codes. Statuses without a mapping add
            // nothing, so a list of only unmapped statuses sets an empty status list.
            for (DownloadInfo.Status status : filter.getStatuses()) {
                if (DownloadStatusUtils.getStatusCodes(status) != null) {
                    customDownloadStatuses.addAll(DownloadStatusUtils.getStatusCodes(status));
                }
            }
            filterBuilder.setStatuses(customDownloadStatuses);
        }
        if (!(filter.getPairs() == null || filter.getPairs().isEmpty())) {
            filterBuilder.setPairs(filter.getPairs());
        }
        // -1 means unbounded. (-1, 5000) sets LESS 5000, (5000, -1) sets MORE 5000 and (5000,
        // 5000) sets EQUAL 5000, while a pair such as (100, 5000) or (0, -1) sets no size filter.
        // The int cast wraps any size above Integer.MAX_VALUE.
        long min = filter.getMinSize();
        long max = filter.getMaxSize();
        if (min == -1 && max > 0) {
            filterBuilder.setSizeFilter(InnerDownloadFilter.Operator.LESS, (int) max);
        } else if (min > 0 && max == -1) {
            filterBuilder.setSizeFilter(InnerDownloadFilter.Operator.MORE, (int) min);
        } else if (min == max && min != -1) {
            filterBuilder.setSizeFilter(InnerDownloadFilter.Operator.EQUAL, (int) min);
        }
        if (filter.isSortNewestFirst() != null) {
            filterBuilder.setSortNewestFirst(filter.isSortNewestFirst());
        }
        return filterBuilder.build();
    }

    /** Marks the download as linked to its song (the "synced" extra), so it is linked once. */
    public void requestSync(DownloadInfo info) {
        FilterItem task = info.getTask();
        Map<String, String> extras = null;
        // Existing extras are kept. An empty string, or JSON that parses to null, starts a fresh
        // map, while malformed JSON makes Gson throw.
        if (!TextUtils.isEmpty(task.extras)) {
            extras = new Gson().fromJson(task.extras, new StringMapTypeToken3(this).getType());
        }
        if (extras == null) {
            extras = new HashMap<String, String>();
        }
        extras.put("synced", "true");
        // The in-memory task and the stored resource_extras column receive the same JSON.
        task.extras = new Gson().toJson(extras);
        ContentValues values = new ContentValues();
        values.put("resource_extras", task.extras);
        DownloadRepository.updateDownload(this.context, task.id, values);
    }

    public void deleteFiles(List<String> absolutePaths) {
        this.fileRemover.deleteFiles(absolutePaths);
    }

    class StatusChangeTask implements Runnable {
        private final DownloadInfo info;

        public StatusChangeTask(DownloadInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            report(this.info.getTask());
        }

        private void report(FilterItem task) {
            long duration;
            // remove both reads and clears the start time, so entries don't pile up. Created at
            // 10000 ms and reported at 25000 ms gives 15000; a missing time gives 0.
            Long creationTime = DownloadManager.this.createTimes.remove(Long.valueOf(task.id));
            if (creationTime == null) {
                duration = 0;
            } else {
                duration = System.currentTimeMillis() - creationTime.longValue();
            }
            // Success and failure codes get the plain download report and stop; only code 299
            // reaches the detailed report.
            if (DownloadStatusUtil.isSuccessStatus(task.getStatus()) || DownloadStatusUtil.isFailedStatus(task.getStatus())) {
                DownloadStatsReporter.reportDownload(task, duration);
                return;
            }
            if (task.getStatus() == 299) {
                boolean valid;
                synchronized (DownloadManager.this.verifyResults) {
                    Integer verifyResult = DownloadManager.this.verifyResults.remove(Long.valueOf(task.id));
                    // No stored removal status, or a stored 191, counts as valid; any other stored
                    // status counts as invalid.
                    if (verifyResult == null || verifyResult.intValue() == 191) {
                        valid = true;
                    } else {
                        valid = false;
                    }
                }
                DownloadStatsReporter.reportDownloadDetails(task, duration, valid);
            }
        }
    }
}
