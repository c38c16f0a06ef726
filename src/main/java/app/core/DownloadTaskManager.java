/*
 * Runs one download record from start to finish. It picks the address for the download in one of
 * four ways: a dlink service lookup, a music web page fetch, a video web page fetch, or a plain
 * block download. It then starts one BlockDownloadTask per block and handles each block failure
 * through the RetryStrategy chosen in the constructor. Every status change is written to
 * downloadRecordStore, reported to the tick listener and passed to the dispatcher. downloadInfo is
 * the shared lock for all status checks. Where nested, it is taken before blockTasks or
 * blockExecutor, never inside them.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.twmacinta.util.MD5;
import com.twmacinta.util.MD5State;
import com.brarofen.base.concurrent.CachedThreadPoolExecutorWithCapacity;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.download.listener.NetworkStatusStub;
import com.brarofen.download.log.DownloadStatisticLogReporter;
import com.brarofen.download.logging.LogEvent;
import com.brarofen.download.model.DlinkInfo;
import com.brarofen.download.model.segments.DownloadBlockInfo;
import com.brarofen.download.model.segments.DownloadConfigInfo;
import com.brarofen.download.rpc.BlockDownloadTask;
import com.brarofen.download.rpc.BlockDownloadTask.BlockStatus;
import com.brarofen.download.rpc.DownloadConstants;
import com.brarofen.download.rpc.DownloadConstants.PauseReason;
import com.brarofen.download.rpc.DownloadConstants.VerifyType;
import com.brarofen.download.utils.HttpUtils;
import com.brarofen.download.webdownload.IMusicWebDownloadManager;
import com.brarofen.download.webdownload.IVideoWebDownloadManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarofen.log.LogReporter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * 负责处理每个下载记录的具体请求
 */
public class DownloadTaskManager {

    private static final String TAG = DownloadTaskManager.class.getSimpleName();

    /**
     * These executors are static, so every DownloadTaskManager shares them. Each is built with
     * capacity 1. The dlink, video and music ones are kept typed so cancelAllTasks can call
     * cancel(task, true) on them.
     */
    private static final Executor generalExecutor = new CachedThreadPoolExecutorWithCapacity(1);
    private static final CachedThreadPoolExecutorWithCapacity dlinkExecutor = new CachedThreadPoolExecutorWithCapacity(1);
    private static final CachedThreadPoolExecutorWithCapacity videoExecutor = new CachedThreadPoolExecutorWithCapacity(1);
    private static final CachedThreadPoolExecutorWithCapacity musicExecutor = new CachedThreadPoolExecutorWithCapacity(1);

    /**
     * These hold the latest fetch task of each kind. Each retry replaces the field with a new
     * task, so cancelAllTasks reaches only the most recent one.
     */
    private DlinkTask dlinkTask;
    private MusicWebTask musicTask;
    private VideoWebTask videoTask;
    /**
     * These are static and set outside this class. Both must be non-null before a web task runs or
     * is cancelled, because their methods are called without a null check.
     */
    protected static IVideoWebDownloadManager videoWebManager;
    protected static IMusicWebDownloadManager musicWebManager;


    /**
     * Counts scheduled retries per block index. scheduleBlockRetry stops scheduling once a block
     * reaches 5. The constructor argument is only an initial capacity.
     */
    private final SparseIntArray retryCounts = new SparseIntArray(3);
    /**
     * Delay steps, each multiplied by 200 ms. scheduleBlockRetry reads index retries-1 for retries
     * 1 to 4. For example, the third failure uses 2, so the block restarts after 400 ms.
     */
    private final int[] retryDelays = { 1, 1, 2, 3, 5 };
    /**
     * Maps a block index to its pending retry timer so a later retry, a move to status 192 or
     * cancelAllTasks can cancel it. Access is synchronized on the map itself.
     */
    private final HashMap<Integer, TimerTask> retryTimers = new HashMap<Integer, TimerTask>();

    final Context context;
    /**
     * This is the record being downloaded, and it is also the monitor that guards its status
     * across fetch tasks, timers and public calls.
     */
    final FilterItem downloadInfo;

    /**
     * Runs the block downloads. startAllSegments also locks on it so a full set of blocks is
     * submitted as one step.
     */
    private final ExecutorService blockExecutor;
    private final ItemFilter fileVerifier;
    private final DownloadNotifier2 verifyPolicy;
    final DownloadManager2 downloadRecordStore;
    final DownloadStats resourceStore;
    private final NetworkStatusStub networkStatus;
    private final TickListener2 downloadNotifier;
    DownloadStatisticLogReporter statLogReporter;

    /**
     * Chosen once in the constructor from the download type. It decides how restart, url changes
     * and block failures are handled.
     */
    final RetryStrategy retryStrategy;
    private final ExceptionLogExtras logExtras;

    final SegmentPlanner segmentPlanner;
    private final SpeedTracker speedTracker;
    /**
     * Live block tasks keyed by block id. A resubmitted block replaces its old entry. Guard every
     * access with synchronized (blockTasks).
     */
    final Map<Integer, BlockDownloadTask> blockTasks = new HashMap<Integer, BlockDownloadTask>();
    /**
     * Non-null only when MD5 verification is needed, or after prepareDownload creates a new one.
     * On completion its hex digest becomes downloadInfo.md5.
     */
    MD5 md5Digest;
    final Gson gson = new Gson();
    /**
     * Reset to 0 whenever the download moves to status 192.
     */
    long numFailed = 0L;
    /**
     * Volatile because block callbacks can update it from other threads. It is only read here,
     * when completion statistics are recorded.
     */
    volatile int receivedBytes = 0;

    /**
     * The listener receives this manager in a field initializer, so it exists before the
     * constructor body runs.
     */
    private final BlockListener blockListener = new BlockTaskListener(this);

    /**
     * Fields are assigned first because later steps read them. needsMd5Verification uses
     * verifyPolicy and downloadInfo, and the strategy switch reads info.type, dserviceUrls and
     * extras.
     */
    public DownloadTaskManager(Context context, FilterItem info, TickListener2 tickListener, ExecutorService executorService,
            ItemFilter itemFilter, DownloadNotifier2 downloadNotifier, DownloadManager2 downloadRecordStore, NetworkStatusStub networkStatus,
            DownloadStats resourceStore, LogReporter reporter) {
        this.context = context;
        this.downloadInfo = info;
        this.downloadNotifier = tickListener;
        this.blockExecutor = executorService;
        this.fileVerifier = itemFilter;
        this.verifyPolicy = downloadNotifier;
        this.downloadRecordStore = downloadRecordStore;
        this.networkStatus = networkStatus;
        this.resourceStore = resourceStore;
        this.statLogReporter = new DownloadStatisticLogReporter(reporter);
        // Resumes the digest from a saved md5State when one exists. Otherwise it starts a new
        // state and stores it on the record, so pauseDownload can persist it later.
        if (needsMd5Verification()) {
            if (info.md5State == null) {
                info.md5State = new MD5State();
            }
            this.md5Digest = new MD5(context, info.md5State);
        } else {
            this.md5Digest = null;
        }
        segmentPlanner = new SegmentPlanner();
        speedTracker = new SpeedTracker(info, segmentPlanner);
        statLogReporter.startEvent(DownloadStatisticLogReporter.EventKeys.TASK_DOWNLOAD);
        logExtras = new ExceptionLogExtras();
        logExtras.register();
        // Picks the strategy. VIDEO and WEB_CACHE get their own. MUSIC needs dservice urls,
        // otherwise it falls back to DefaultStrategy. Any other type uses DefaultStrategy.
        switch (info.type) {
            case VIDEO:
                retryStrategy = new VideoStrategy();
                break;
            case MUSIC:
                if (info.dserviceUrls != null && info.dserviceUrls.length > 0) {
                    // This is a raw substring test on the extras JSON. The exact text
                    // "beta_user":"true" must appear, with no spaces, for the beta strategy to be
                    // chosen.
                    if (info.extras.contains("\"beta_user\":\"true\"")) {
                        retryStrategy = new BetaMusicStrategy();
                    } else {
                        retryStrategy = new MusicStrategy();
                    }
                } else {
                    retryStrategy = new DefaultStrategy();
                }
                break;
            case WEB_CACHE:
                retryStrategy = new WebCacheStrategy();
                break;
            default:
                retryStrategy = new DefaultStrategy();
                break;
        }
    }

    /**
     * Status changes from block tasks and strategies come through here, so a 200 always renames
     * the temp file to the final path.
     */
    final void updateStatus(int blockIndex, int nextState) {
        onStatusChanged(blockIndex, nextState, true);
    }

    /**
     * Applies a status, persists it with the segment config, and notifies listeners. renameFile is
     * false when a web manager has already placed the final file.
     */
    private void onStatusChanged(int blockIndex, int nextState, boolean renameFile) {
        ContentValues values = new ContentValues();
        // States 189 and 191 only set the status. 192 also clears this block's retry timer, starts
        // the speed tracker and resets numFailed. Any status without a case stops the speed
        // tracker and cancels every task.
        switch (nextState) {
            case 189:
            case 191:
                downloadInfo.setStatus(nextState);
                break;
            case 192:
                cancelRetryTimer(blockIndex);
                speedTracker.start();
                numFailed = 0L;
                downloadInfo.setStatus(nextState);
                break;
            // For 200, the status that is actually stored comes from verifyCompletedFile. It can
            // be 486, 1000, 1001 or 485 instead of 200.
            case 200:
                speedTracker.stop();
                // The rename happens before verification because verifyCompletedFile checks the
                // length of filePath, not the temp file.
                if (renameFile) {
                    FileUtil.renameFile(downloadInfo.getTempFilePath(), downloadInfo.filePath);
                    setFilePermissions(downloadInfo.filePath);
                }
                if (md5Digest != null) {
                    downloadInfo.md5 = Md5Util.asHex(md5Digest);
                    values.put("md5_checksum", downloadInfo.md5);
                }
                downloadInfo.setStatus(verifyCompletedFile(downloadInfo));
                break;
            default:
                speedTracker.stop();
                cancelAllTasks();
                downloadInfo.setStatus(nextState);
                break;
        }
        // This is written after the switch, so the stored value is the final status, including a
        // verification failure code in place of 200.
        values.put("status", Integer.valueOf(downloadInfo.getStatus()));
        if (downloadInfo.segmentConfig != null) {
            values.put("segment_config", downloadInfo.segmentConfig.toJson());
        }
        downloadRecordStore.update(downloadInfo.id, values);

        // Statuses 189, 191 and 192 do not tick the listener here. Every other status does,
        // including failures and the verified result.
        if ((downloadInfo.getStatus() != 189)
                && (downloadInfo.getStatus() != 191)
                && (downloadInfo.getStatus() != 192)) {
            downloadNotifier.onTick(downloadInfo.id);
        }

        // Completion statistics are recorded and sent only for completed statuses. The dispatcher
        // below runs for every change.
        if (DownloadStatusUtil.isCompleted(downloadInfo.getStatus())) {
            reportCompletion(statLogReporter, downloadInfo.getStatus());
            statLogReporter.reportStatistics(context);
        }
        DownloadDispatcherHolder.getInstance().dispatchTask(downloadInfo);
    }


    /**
     * Fetches a video through videoWebManager on videoExecutor. It retries itself up to three
     * times, with a new task each time.
     */
    class VideoWebTask implements Runnable {

        /**
         * This is the attempt number. Each retry passes retryTimes + 1, so attempts 0 through 3
         * may run.
         */
        private int retryTimes = 0;

        private VideoWebTask(int times) {
            retryTimes = times;
        }

        /**
         * Cancels the web download for the current uri. An empty uri means there is nothing to
         * cancel.
         */
        public void cancel () {
            synchronized (this) {
                if (!TextUtils.isEmpty(downloadInfo.uri)) {
                    videoWebManager.cancel(downloadInfo.uri);
                }
            }
        }

        @Override
        public void run() {
            // The entry checks run under the record lock so the status cannot change between the
            // check and a pause or failure update.
            synchronized (downloadInfo) {
                if (downloadInfo.getStatus() != 191) {
                    if (GlobalConfig.isDebug()) {
                        Log.i(TAG, "video webDownload quit, status not pending, [downloadStatus: " + downloadInfo.getStatus() + "]");
                    }
                    return;
                }

                // Without mobile permission, the download pauses when neither Wi-Fi nor the
                // reverse proxy is on.
                if (!downloadInfo.allowInMobile && !NetworkUtil.isWifiConnected(context) && !NetworkUtil.isReverseProxyOn()) {
                    if (GlobalConfig.isDebug()) {
                        Log.i(TAG, "video webDownload quit, wifi not connected.");
                    }
                    pauseDownload(PauseReason.PAUSE_BY_WIFI);
                    return;
                }
                // A missing uri fails the download with 3002 before any network work.
                if (downloadInfo.uri == null || TextUtils.isEmpty(downloadInfo.uri)) {
                    updateStatus(0, 3002);
                    if (GlobalConfig.isDebug()) {
                        Log.i(TAG, "video webDownload quit, mUri empty.");
                    }
                    return;
                }
            }
            // The extras must be a JSON object of strings with a non-empty "use_flv" entry. A null
            // result or a missing entry fails the download with 3008.
            Map<String, String> extraMap = new Gson().fromJson(downloadInfo.extras,
                    new TypeToken<Map<String, String>>(){}.getType());
            if (extraMap != null) {
                String useFlvString = extraMap.get("use_flv");
                if (!TextUtils.isEmpty(useFlvString)) {
                    boolean useFlv = Boolean.parseBoolean(useFlvString);
                    // This blocking call runs outside the record lock, so a pause or cancel can
                    // happen while it is in progress.
                    IVideoWebDownloadManager.Result webDownloadResult = videoWebManager.download(downloadInfo.uri,useFlv);
                    if (GlobalConfig.isDebug()) {
                        Log.i(TAG, "video webDownload finish [statusCode: " + webDownloadResult.statusCode + "]");
                    }
                    // The result is applied under the lock. A CANCELLED result leaves the status
                    // as it is, because the cancelling call has already set it.
                    synchronized (downloadInfo) {
                        if (IVideoWebDownloadManager.StatusCode.OK == webDownloadResult.statusCode) {
                            if (GlobalConfig.isDebug()) {
                                Log.i(TAG, "video webDownload quit, StatusCode.OK");
                            }
                            downloadInfo.webPageUrl = downloadInfo.uri;
                            downloadInfo.webSourceUrl = downloadInfo.uri;
                            // The page url and source url are both set to the uri. renameFile is
                            // false because the web manager has already written the file.
                            onStatusChanged(0,
                                    200,
                                    false);
                        } else if (IVideoWebDownloadManager.StatusCode.CANCELLED == webDownloadResult.statusCode) {
                            if (GlobalConfig.isDebug()) {
                                Log.i(TAG, "video webDownload cancelled");
                            }
                        } else if (IVideoWebDownloadManager.StatusCode.SRC_NOT_FOUND == webDownloadResult.statusCode
                                || IVideoWebDownloadManager.StatusCode.PAGE_DOWNLOAD_ERROR == webDownloadResult.statusCode
                                || !handleVideoException()) {
                            // This is reached for SRC_NOT_FOUND, for PAGE_DOWNLOAD_ERROR, or when
                            // handleVideoException neither paused nor requeued. Because of
                            // short-circuit evaluation, those two codes never trigger a retry.
                            int status;
                            // The null check is needed because a switch on a null enum throws. A
                            // null code therefore maps to 3007, and so does any code without its
                            // own case.
                            if (webDownloadResult.statusCode == null) {
                                status = 3007;
                            } else {
                                switch (webDownloadResult.statusCode) {
                                    case PAGE_LOAD_TIMEOUT:
                                        status = 3003;
                                        break;
                                    case SRC_FOUND_TIMEOUT:
                                        status = 3004;
                                        break;
                                    case SRC_NOT_FOUND:
                                        status = 3005;
                                        break;
                                    case PAGE_DOWNLOAD_ERROR:
                                        status = 3008;
                                        break;
                                    default:
                                        status = 3007;
                                        break;
                                }
                            }
                            // The web manager's message is saved under "music_recent_msg" in the
                            // extras before the failure status is written.
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("music_recent_msg", webDownloadResult.message);
                            updateExtras(downloadInfo.id, map);
                            onStatusChanged(0, status, false);
                        }
                    }
                } else {
                    updateStatus(0, 3008);
                    if (GlobalConfig.isDebug()) {
                        Log.i(TAG, "video webDownload quit, useFlvString empty.");
                    }
                }
            } else {
                updateStatus(0, 3008);
                if (GlobalConfig.isDebug()) {
                    Log.i(TAG, "video webDownload quit, extra empty.");
                }
            }
        }

        /**
         * Returns true when it paused the download or queued a retry. Returns false when the
         * failure should become final.
         */
        private boolean handleVideoException() {

            final NetworkStatusStub.NetworkStatus networkStatus = DownloadTaskManager.this.networkStatus.getNetworkStatus();
            if (GlobalConfig.isDebug()) {
                Log.i(TAG, "HandleVideoWebDownloadException, [networkStatus: " + networkStatus.name() + "] [RetryTimes: " + retryTimes
                     + "]");
            }

            // With no connection, or mobile data without permission, the download pauses instead
            // of retrying. Mobile data with permission falls through to the retry count check.
            switch (networkStatus) {
                case NETWORK_NO_CONNECTION:
                    pauseDownload(PauseReason.PAUSE_BY_WIFI);
                    return true;
                case NETWORK_MOBILE_CONNECTED:
                    if (!downloadInfo.allowInMobile) {
                        pauseDownload(PauseReason.PAUSE_BY_WIFI);
                        return true;
                    }
                default:
                    break;
            }
            // For example, a task with retryTimes 2 queues attempt 3 and returns true. The
            // attempt-3 task returns false, so its failure status is written.
            if (retryTimes < 3) {
                videoTask = new VideoWebTask(retryTimes + 1);
                videoExecutor.execute(videoTask);
                return true;
            } else {
                return false;
            }

        }

	}

    /**
     * Resolves the first dservice url to a redirect address, downloads the page through
     * musicWebManager, then downloads the resulting uri as one block.
     */
    class MusicWebTask implements Runnable {

        private final int retryTimes;
        /**
         * Written under this task's own monitor only after the redirect has resolved. cancel()
         * reads it under the same monitor.
         */
        private String redirectUrl;

        private MusicWebTask(int times) {
            retryTimes = times;
        }

        public void cancel () {
            synchronized (this) {
                if (!TextUtils.isEmpty(redirectUrl)) {
                    musicWebManager.cancel(redirectUrl);
                }
            }
        }

        @Override
        public void run() {
            // This local redirectUrl shadows the field. The field is assigned before download()
            // is called, so cancel() can reach the web manager while the download itself is
            // running.
            String redirectUrl = null;
            // This keeps the exception message when resolving the redirect fails. It is stored
            // with the 3006 failure.
            String redirectError = null;
            // The redirect lookup runs inside the record lock, so a pause or cancel waits until
            // the lookup returns.
            synchronized (downloadInfo) {
                if (downloadInfo.getStatus() != 191) {
                    if (GlobalConfig.isDebug()) {
                        Log.i(TAG, "web download quit, status not pending, [downloadStatus: " + downloadInfo.getStatus() + "]");
                    }
                    return;
                }

                if (!downloadInfo.allowInMobile && !NetworkUtil.isWifiConnected(context)
                        && !NetworkUtil.isReverseProxyOn()) {
                    if (GlobalConfig.isDebug()) {
                        Log.i(TAG, "web download quit, wifi not connected.");
                    }
                    pauseDownload(PauseReason.PAUSE_BY_WIFI);
                    return;
                }

                // Without a dservice url there is nothing to resolve, so the download fails with
                // 3002.
                if (downloadInfo.dserviceUrls == null || downloadInfo.dserviceUrls.length == 0) {
                    updateStatus(0, 3002);
                    return;
                }
                // Get redirect url.
                try {
                    redirectUrl = HttpUtils.getRedirectUrl(downloadInfo.dserviceUrls[0]);
                } catch (IOException e) {
                    if (GlobalConfig.isDebug()) {
                        Log.e(TAG, "fetch redirect url failed, IOException " + e.getMessage());
                    }
                    // An IOException first goes to handleMusicException. If that pauses the
                    // download or queues a retry, this run stops. Other throwables go straight to
                    // the failure below.
                    if (handleMusicException()) {
                        return;
                    }
                    redirectError = e.getMessage();
                } catch (Throwable tr) {
                    if (GlobalConfig.isDebug()) {
                        Log.e(TAG, "fetch redirect url failed, " + tr.getMessage());
                    }
                    redirectError = tr.getMessage();
                }

                // A lookup that returned empty, or threw without a handled retry, fails with 3006.
                // A null message is recorded as " unknown error url null".
                if (TextUtils.isEmpty(redirectUrl)) {
                    int status = 3006;
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("music_redirect_error_msg", redirectError == null ? " unknown error url null" : redirectError);
                    updateExtras(downloadInfo.id, map);
                    updateStatus(0, status);
                    return;
                }

                // The resolved address is saved to extras before the page download starts.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("music_real_web_url", redirectUrl);
                updateExtras(downloadInfo.id, map);
            }


            synchronized (this) {
                this.redirectUrl = redirectUrl;
            }

            // Only this call runs outside the record lock. It uses the local redirect url, which
            // equals the field just set.
            IMusicWebDownloadManager.Result webDownloadResult = musicWebManager.download(redirectUrl);
            if (GlobalConfig.isDebug()) {
                Log.i(TAG, "web download finish [statusCode: " + webDownloadResult.statusCode + "]");
            }
            synchronized (downloadInfo) {
                // On success, prepareDownload resets progress and deletes any file at the old
                // filePath. The new filePath and uri come from the web result.
                if (IMusicWebDownloadManager.StatusCode.OK == webDownloadResult.statusCode) {
                    downloadInfo.webPageUrl = this.redirectUrl;
                    downloadInfo.webSourceUrl = this.redirectUrl;
                    ContentValues values = prepareDownload();
                    downloadInfo.totalBytes = 0L;
                    values.put("total_bytes", downloadInfo.totalBytes);
                    downloadInfo.filePath = webDownloadResult.filePath;
                    values.put("_data", downloadInfo.filePath);
                    downloadInfo.uri = webDownloadResult.uri;
                    values.put("uri", downloadInfo.uri);
                    downloadRecordStore.update(downloadInfo.id, values);

                    // A single block task with the whole record as parameters downloads the new
                    // uri. It is refused if the download has reached 299 or 300 meanwhile.
                    submitBlockTask(new BlockTaskParams(downloadInfo));

                } else if (IMusicWebDownloadManager.StatusCode.CANCELLED == webDownloadResult.statusCode) {
                    if (GlobalConfig.isDebug()) {
                        Log.i(TAG, "web download cancelled");
                    }
                } else if (IMusicWebDownloadManager.StatusCode.SRC_NOT_FOUND == webDownloadResult.statusCode
                        || IMusicWebDownloadManager.StatusCode.PAGE_DOWNLOAD_ERROR == webDownloadResult.statusCode
                        || !handleMusicException()) {
                    int status;
                    if (webDownloadResult.statusCode == null) {
                        status = 3007;
                    } else {
                        switch (webDownloadResult.statusCode) {
                            case PAGE_LOAD_TIMEOUT:
                                status = 3003;
                                break;
                            case SRC_FOUND_TIMEOUT:
                                status = 3004;
                                break;
                            case SRC_NOT_FOUND:
                                status = 3005;
                                break;
                            case PAGE_DOWNLOAD_ERROR:
                                status = 3008;
                                break;
                            default:
                                status = 3007;
                                break;
                        }
                    }
                    // Failure handling matches the video task: the message goes into extras, then
                    // the mapped status is written through updateStatus.
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("music_recent_msg", webDownloadResult.message);
                    updateExtras(downloadInfo.id, map);
                    updateStatus(0, status);
                }
            }

        }

        /**
         * Same pause and retry rules as the video handler. Each retry is a new MusicWebTask on
         * musicExecutor with retryTimes + 1.
         */
        private boolean handleMusicException() {
            final NetworkStatusStub.NetworkStatus networkStatus = DownloadTaskManager.this.networkStatus.getNetworkStatus();

            if (GlobalConfig.isDebug()) {
                Log.i(TAG, "handleWebDownloadException, [networkStatus: " + networkStatus.name() + "] [dlinkRetryTimes: " + retryTimes + "]");
            }

            switch (networkStatus) {
                case NETWORK_NO_CONNECTION:
                    pauseDownload(PauseReason.PAUSE_BY_WIFI);
                    return true;
                case NETWORK_MOBILE_CONNECTED:
                    if (!downloadInfo.allowInMobile) {
                        pauseDownload(PauseReason.PAUSE_BY_WIFI);
                        return true;
                    }
                default:
                    break;
            }
            if (retryTimes < 3) {
                musicTask = new MusicWebTask(retryTimes + 1);
                musicExecutor.execute(musicTask);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Asks the first dservice url for dlink info, then builds the segment config from it and
     * starts every segment.
     */
    class DlinkTask implements Runnable {

        private final int retryTimes;

        private DlinkTask(int tries) {
            retryTimes = tries;
        }

        public void stop () {
        }

        @Override
        public void run() {
        	// These locals carry the url and the result across the two locked sections. The lookup
        	// itself runs without holding the lock.
        	String dlinkUrl = null;
            DlinkInfo dlinkInfo = null;
            synchronized (downloadInfo) {
                if (downloadInfo.getStatus() != 191) {
                    if (GlobalConfig.isDebug()) {
                        Log.i(TAG, "dlink download quit, status not pending, [downloadStatus: " + downloadInfo.getStatus() + "]");
                    }
                    return;
                }

                if (!downloadInfo.allowInMobile && !NetworkUtil.isWifiConnected(context)
                        && !NetworkUtil.isReverseProxyOn()) {
                    if (GlobalConfig.isDebug()) {
                        Log.i(TAG, "dlink download quit, wifi not connected.");
                    }
                    pauseDownload(PauseReason.PAUSE_BY_WIFI);
                    return;
                }

                if (downloadInfo.dserviceUrls == null || downloadInfo.dserviceUrls.length == 0) {
                    updateStatus(0, 3002);
                    return;
                }

                dlinkUrl = downloadInfo.dserviceUrls[0];

            }
            
            // A handled IOException ends the run. An unhandled one, or any other Throwable, leaves
            // dlinkInfo null, so the fallback below is taken.
            try {
                dlinkInfo = DlinkHelper.parseDlinkInfo(dlinkUrl);
            } catch (IOException e) {
                if (GlobalConfig.isDebug()) {
                    Log.e(TAG, "fetch dlink failed, IOException " + e.getMessage());
                }
                if (handleDlinkIOException(e)) {
                        return;
                }
            } catch (Throwable throwable) {
                if (GlobalConfig.isDebug()) {
                    Log.e(TAG, "fetch dlink failed, " + throwable.getMessage());
                }
            }
            // The status is checked again because a pause or cancel may have happened during the
            // unlocked lookup.
            synchronized (downloadInfo) {
                if (downloadInfo.getStatus() == 191) {
                    // The info counts only if it has at least one song link entry.
                    boolean dlinkOk = dlinkInfo != null && dlinkInfo.songLinkEntries != null && !dlinkInfo.songLinkEntries.isEmpty();
                    if (dlinkOk) {
                        ContentValues values = prepareDownload();
                        // prepareDownload sets status 189 and clears block progress. The new
                        // segment config replaces any old one and is stored before segments start.
                        downloadInfo.segmentConfig = DownloadConfigInfo.fromDlinkInfo(dlinkInfo);
                        values.put("segment_config", downloadInfo.segmentConfig.toJson());
                        downloadInfo.totalBytes = 0L;
                        values.put("total_bytes", downloadInfo.totalBytes);
                        downloadRecordStore.update(downloadInfo.id, values);
                        startAllSegments(downloadInfo.segmentConfig);
                    } else if (fallbackToWebFetch(dlinkUrl)) {
                        return;
                    } else {
                        updateStatus(0, 3010);
                    }
                } else {
                    if (GlobalConfig.isDebug()) {
                        Log.i(TAG, "dlink download quit, status not pending, [downloadStatus: " + downloadInfo.getStatus() + "]");
                    }
                }
            }
        }

        /**
         * Like the web handlers, except for the retry target: a new DlinkTask goes on
         * dlinkExecutor. Mobile data with permission breaks out to the retry count check.
         */
        private boolean handleDlinkIOException(IOException exception) {
            final NetworkStatusStub.NetworkStatus networkStatus = DownloadTaskManager.this.networkStatus.getNetworkStatus();

            if (GlobalConfig.isDebug()) {
                Log.i(TAG, "handleNetIOException, [networkStatus: " + networkStatus.name() + "] [dlinkRetryTimes: " + retryTimes
                        + "]");
            }

            switch (networkStatus) {
                case NETWORK_NO_CONNECTION:
                    pauseDownload(PauseReason.PAUSE_BY_WIFI);
                    return true;
                case NETWORK_MOBILE_CONNECTED:
                    if (!downloadInfo.allowInMobile) {
                        pauseDownload(PauseReason.PAUSE_BY_WIFI);
                        return true;
                    }
                    break;
                default:
                    break;
            }
            if (retryTimes < 3) {
                dlinkTask = new DlinkTask(retryTimes + 1);
                dlinkExecutor.execute(dlinkTask);
                return true;
            } else {
                return false;
            }

        }

        /**
         * Reports the failed lookup for this url. It moves to the next dservice url only when more
         * than one remains, and returns whether it did.
         */
        private boolean fallbackToWebFetch(String urlUsed) {
            DlinkHelper.reportDownloadStats(context, urlUsed, null, false, 0);
            if (downloadInfo.dserviceUrls.length > 1) {
                useNextDlinkUrl();
                return true;
            }
            return false;
        }

    }

    /**
     * Check and switch download url.
     * Steps:
     * 1. cancel all tasks
     * 2. set all blocks to new urls
     * 3. start new tasks
     */
    private boolean switchToBackupUrl() {
        // Running block tasks are cancelled before the url index changes, so no old task keeps
        // using the previous address.
        cancelAllTasks();

        // Block 0's url index stands for all blocks. For example, with 3 backup urls and index 1,
        // every block moves to index 2 and restarts. At index 2 the method returns false.
        int index = downloadInfo.segmentConfig.getBlocks().get(0).getUsedUrlIndex();
        if (index < downloadInfo.segmentConfig.getBackupUrls().size() - 1) {
            for (int i = 0; i < downloadInfo.segmentConfig.getBlocks().size(); i++) {
                downloadInfo.segmentConfig.getBlocks().get(i).setUsedUrlIndex(index + 1);
            }
            startAllSegments(downloadInfo.segmentConfig);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drops the first dservice url and starts the matching fetch. For example, [a, b, c] becomes
     * [b, c]. Callers check that more than one url remains, so the new array is never empty.
     */
    private void useNextDlinkUrl() {
        final String[] next = new String[downloadInfo.dserviceUrls.length - 1];
        for (int i = 1; i < downloadInfo.dserviceUrls.length; i++) {
            next[i-1] = downloadInfo.dserviceUrls[i];
        }
        downloadInfo.dserviceUrls = next;
        // MUSIC restarts the dlink lookup. VIDEO and every other type go through VideoFetchTask on
        // the general executor.
        switch (downloadInfo.type) {
            case MUSIC:
                startDlinkFetch();
                break;
            case VIDEO:
            default:
                startVideoFetch();
                break;
        }
    }

    /**
     * Storage and file errors are never retried, so the caller treats them as final. Every other
     * status goes to the strategy, and true means it was handled.
     */
    final boolean handleBlockError(int blockIndex, BlockStatus blockStatus) {
        if (blockStatus == BlockStatus.STORAGE_NOT_READY || blockStatus == BlockStatus.INSUFFICIENT_STORAGE
                || blockStatus == BlockStatus.FILE_ERROR || blockStatus == BlockStatus.FILE_NOT_FOUND) {
            return false;
        }
        return retryStrategy.onBlockFailed(blockIndex, blockStatus);
    }

    /**
     * Reports which segment url a block used, along with the first dservice url, the outcome and
     * the duration. It does nothing without a segment config.
     */
    final void reportSegmentUrl(int blockIndex, boolean blockSuccess, long durationMillis) {
        if (downloadInfo.segmentConfig != null && downloadInfo.segmentConfig.getBlocks() != null) {
            DownloadBlockInfo block = downloadInfo.segmentConfig.getBlocks().get(blockIndex);
            if (block != null) {
                String dlinkUrl = downloadInfo.dserviceUrls[0];
                String segUsed = downloadInfo.segmentConfig.getBackupUrls().get(block.getUsedUrlIndex()).getUrl();
                DlinkHelper.reportDownloadStats(context, dlinkUrl, segUsed, blockSuccess, durationMillis);
            }
        }
    }

    /**
     * Returns true when the block has used up its retries. Returns false after it schedules a
     * timed restart.
     */
    private boolean scheduleBlockRetry(int blockIndex) {
        int currentRetries;
        synchronized (retryCounts) {
            // The count is read and raised under one lock, so two failures of the same block
            // cannot share a count.
            currentRetries = retryCounts.get(blockIndex, 0) + 1;
            retryCounts.put(blockIndex, currentRetries);
            // The fifth failure stops retrying, so at most four timed restarts run per block.
            // Counts are kept for the life of this manager.
            if (currentRetries >= 5) {
                return true;
            }
        }

        // Any earlier timer for this block is cancelled first, so only one restart is pending at a
        // time.
        cancelRetryTimer(blockIndex);
        Timer timer = new Timer();
        RetryTimerTask retryTask = new RetryTimerTask(blockIndex);
        // Each retry makes a new Timer. For example, the first failure waits 1 × 200 = 200 ms, and
        // the fourth waits 3 × 200 = 600 ms.
        int delaySegments = retryDelays[currentRetries - 1];
        timer.schedule(retryTask, delaySegments * 200L);
        synchronized (retryTimers) {
            retryTimers.put(blockIndex, retryTask);
        }
        return false;
    }

    /**
     * The fetch task receives this manager. It is not stored, so cancelAllTasks cannot reach it.
     */
    private void startVideoFetch() {
        generalExecutor.execute(new VideoFetchTask(this));
    }

    /**
     * Creates a fresh lookup with retry count 0 and stores it, so cancelAllTasks can reach it.
     */
    private void startDlinkFetch() {
        dlinkTask = new DlinkTask(0);
        synchronized (downloadInfo) {
            // 192: the running download moves on to the next dlink service.
            if (downloadInfo.getStatus() == 189 || downloadInfo.getStatus() == 192) {
                updateStatus(0, 191);
            }
        }
        // Submitted once pending: a task that found the download still at 189 would quit.
        dlinkExecutor.execute(dlinkTask);
    }

    private void startMusicWebFetch() {
        musicTask = new MusicWebTask(0);
        synchronized (downloadInfo) {
            if (downloadInfo.getStatus() == 189) {
                updateStatus(0, 191);
            }
        }
        // Submitted once pending: a task that found the download still at 189 would quit.
        musicExecutor.execute(musicTask);
    }

	/**
	 * Creates a fresh video page task with retry count 0 and stores it, so cancelAllTasks can
	 * reach it.
	 */
	private void startVideoWebFetch() {
        
        videoTask = new VideoWebTask(0);
        synchronized (downloadInfo) {
            if (downloadInfo.getStatus() == 189) {
                updateStatus(0, 191);
            }
        }
        // Submitted once pending: a task that found the download still at 189 would quit.
        videoExecutor.execute(videoTask);
    }

    /**
     * MD5 is needed when the verify policy asks for it, or when the record's verify type is MD5.
     * The policy may be null.
     */
    private boolean needsMd5Verification() {
        return ((verifyPolicy != null && verifyPolicy.needsMd5(downloadInfo))
                || downloadInfo.verifyType == VerifyType.MD5);
    }

    /**
     * Restarts the download through the retry strategy if it is still pending.
     */
    public void restartDownload() {
        // Only a record at 189 restarts. resumeDownload relies on this: prepareDownload sets 189
        // right before it calls here.
        if (downloadInfo.getStatus() != 189) {
            return;
        }
        retryStrategy.restart();
    }

    /**
     * Each strategy supplies the restart path, the reaction to a new url, and the block failure
     * handling for one download type.
     */
    interface RetryStrategy {

        /**
         * Called when the download task is restarted.
         */
        public void restart();

        /**
         * Called when a block fails.
         *
         * @return whether the failure has been handled.
         */
        public boolean onBlockFailed(int blockIndex, BlockStatus blockStatus);

        /**
         * Called when the download url changes.
         */
        public boolean onUrlChanged(String url);
    }

    /**
     * Video downloads use segment configs and backup urls when present. A 403 or 404 response is
     * final.
     */
    class VideoStrategy implements RetryStrategy {

        private VideoStrategy() {
        }

        @Override
        public void restart() {
            startVideoFetch();
        }

        @Override
        public boolean onUrlChanged(String url) {

            // Without a segment config the whole record downloads as one block. Otherwise every
            // incomplete segment is started again.
            if (downloadInfo.segmentConfig == null) {
                submitBlockTask(new BlockTaskParams(downloadInfo));
            } else {
                startAllSegments(downloadInfo.segmentConfig);
            }
            return true;
        }

        @Override
        public boolean onBlockFailed(int index, BlockStatus status) {
            // This runs first, so a 403 or 404 from the failed block ends the download with 3009
            // whatever the block status is.
            if (retryOnForbidden(index)) {
                return true;
            }

            // Recoverable errors try a backup url first, then the next dservice url. Other errors
            // get a timed retry. If no option remains, the method returns false.
            if (isRecoverableError(status)) {
                synchronized (downloadInfo) {
                    // A CRC failure resets that block's progress to 0, so the next attempt
                    // downloads the whole block again.
                    if (status ==BlockStatus.CRC_VERIFY_ERROR && downloadInfo.segmentConfig != null) {
                        downloadInfo.segmentConfig.updateBlockInfo(index, 0);
                    }
                    // switchToBackupUrl cancels all running tasks even when no backup url is left,
                    // and it then returns false.
                    if (downloadInfo.segmentConfig != null && switchToBackupUrl()) {
                        return true;
                    }
                    if (downloadInfo.dserviceUrls != null && downloadInfo.dserviceUrls.length > 1) {
                        useNextDlinkUrl();
                        return true;
                    }
                }
            } else if (!scheduleBlockRetry(index)) {
                return true;
            }

            // Reached when every backup and dservice url is used up, or when the block has failed
            // five times.
            return false;
        }

        /**
         * Looks up the failed block's task by index and reads its HTTP response code. A missing
         * task counts as not forbidden.
         */
        private boolean retryOnForbidden(int index) {
            synchronized (blockTasks) {
                BlockDownloadTask task = blockTasks.get(index);
                if (task != null) {
                    int status = task.getResponseCode();
                    if (GlobalConfig.isDebug()) {
                        Log.d(TAG, "VideoDownload forceTaskRetry " + status + " infoId " + downloadInfo.id);
                    }
                    if (status == 403 || status == 404) {
                        updateStatus(index, 3009);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Web-cache downloads restart through the video web fetch whenever they restart or get a new
     * url.
     */
    class WebCacheStrategy implements RetryStrategy {

        private WebCacheStrategy() {
        }

        @Override
        public void restart() {
            startVideoWebFetch();
        }

        @Override
        public boolean onUrlChanged(String url) {
            startVideoWebFetch();
            return true;
        }

        @Override
        public boolean onBlockFailed(int index, BlockStatus status) {
            // Recoverable errors are not handled, so the failure becomes final. Only other errors
            // get timed retries.
            if (isRecoverableError(status)) {
                return false;
            }
            if (!scheduleBlockRetry(index)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Music downloads based on dlink lookups. They first fall back to backup segment urls, then to
     * the next dservice url.
     */
    class MusicStrategy implements RetryStrategy {

        private MusicStrategy() {
        }

        @Override
        public void restart() {
            startDlinkFetch();
        }

        @Override
        public boolean onUrlChanged(String url) {
            // Without a segment config, a record that still has dservice urls repeats the lookup.
            // One without them downloads as a single block.
            if (downloadInfo.segmentConfig == null) {
                if (downloadInfo.dserviceUrls != null) {
                    startDlinkFetch();
                } else {
                    submitBlockTask(new BlockTaskParams(downloadInfo));
                }
            } else {
                startAllSegments(downloadInfo.segmentConfig);
            }
            return true;
        }

        @Override
        public boolean onBlockFailed(int index, BlockStatus status) {
            // This stays false on every path that reaches the end, so the only true results come
            // from early returns.
            boolean doneForever = false;
            if (isRecoverableError(status)) {
                synchronized (downloadInfo) {
                    if (status ==BlockStatus.CRC_VERIFY_ERROR && downloadInfo.segmentConfig != null) {
                        downloadInfo.segmentConfig.updateBlockInfo(index, 0);
                    }
                    // When a segment comes from a dlink lookup, the failed segment url is reported
                    // before switching away from it.
                    if (downloadInfo.segmentConfig != null && downloadInfo.dserviceUrls != null) {
                        reportSegmentUrl(index, false, 0);
                    }
                    if (downloadInfo.segmentConfig != null && switchToBackupUrl()) {
                        return true;
                    }
                    if (downloadInfo.dserviceUrls != null && downloadInfo.dserviceUrls.length > 1) {
                        useNextDlinkUrl();
                        return true;
                    }
                }
                doneForever = false;
            } else {
                if (!scheduleBlockRetry(index)) {
                    return true;
                }
            }
            return doneForever;
        }
    }

    /**
     * Beta music downloads always restart from the web page fetch. A 403 or 404 on a block
     * triggers a fresh page download.
     */
    class BetaMusicStrategy implements RetryStrategy {

        private BetaMusicStrategy() {
        }

        @Override
        public void restart() {
            startMusicWebFetch();
        }

        @Override
        public boolean onUrlChanged(String url) {
            startMusicWebFetch();
            return true;
        }

        @Override
        public boolean onBlockFailed(int index, BlockStatus status) {
            // Only a 403 or 404 handled by retryOnForbidden, or a non-recoverable status,
            // schedules a block retry; recoverable errors with any other response code return
            // false. When retryOnForbidden has re-fetched the page, the scheduled retry restarts
            // the block with the new address.
            return (retryOnForbidden(index) || !isRecoverableError(status)) && !scheduleBlockRetry(index);
        }

        /**
         * Holds the blockTasks lock while the page downloads again, so other block bookkeeping
         * waits until it finishes.
         */
        private boolean retryOnForbidden(int index) {
            synchronized (blockTasks) {
                BlockDownloadTask task = blockTasks.get(index);
                int status = task.getResponseCode();
                // A 403 or 404 with no stored page url returns false here.
                if (status == 403 || status == 404) {
                    if (TextUtils.isEmpty(downloadInfo.webPageUrl)) {
                        return false;
                    }
                    // The stored page url is fetched again synchronously. On OK, progress resets
                    // and the new file path and uri are saved, the same way MusicWebTask stores
                    // its result.
                    IMusicWebDownloadManager.Result result = musicWebManager.download(downloadInfo.webPageUrl);
                    if (GlobalConfig.isDebug()) {
                        Log.i(TAG, "web download finish [statusCode: " + result.statusCode + "]");
                    }
                    synchronized (downloadInfo) {
                        if (IMusicWebDownloadManager.StatusCode.OK == result.statusCode) {
                            ContentValues values = prepareDownload();
                            downloadInfo.totalBytes = 0L;
                            values.put("total_bytes", downloadInfo.totalBytes);
                            downloadInfo.filePath = result.filePath;
                            values.put("_data", downloadInfo.filePath);
                            downloadInfo.uri = result.uri;
                            values.put("uri", downloadInfo.uri);
                            downloadRecordStore.update(downloadInfo.id, values);
                        }
                    }
                    // Returns true after any re-fetch, whatever the web status was. onBlockFailed
                    // then schedules the timed block retry.
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Downloads the record as one block with no url lookup.
     */
    class DefaultStrategy implements RetryStrategy {

        private DefaultStrategy() {
        }

        @Override
        public void restart() {
            submitBlockTask(new BlockTaskParams(downloadInfo));
        }

        @Override
        public boolean onUrlChanged(String url) {
            submitBlockTask(new BlockTaskParams(downloadInfo));
            return true;
        }

        @Override
        public boolean onBlockFailed(int index, BlockStatus status) {
            // Recoverable errors are final here. Only other errors get timed retries, up to the
            // five-failure limit.
            if (isRecoverableError(status)) {
                return false;
            }
            if (!scheduleBlockRetry(index)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Every strategy uses this split. It lists eight statuses; anything else, such as storage,
     * file or overflow errors, is not recoverable.
     */
    private static boolean isRecoverableError(BlockStatus error) {
        return (error ==BlockStatus.CRC_VERIFY_ERROR || error == BlockStatus.TOO_MANY_REDIRECTS
                || error == BlockStatus.EXCEED_MAX_RETRY_TIMES
                || error == BlockStatus.DOWNLOAD_SIZE_UNKNOWN
                || error == BlockStatus.CONNECTION_TIMEOUT || error == BlockStatus.HTTP_ERROR
                || error == BlockStatus.URL_NULL_ERROR
                || error == BlockStatus.UNKNOWN_ERROR);
    }

    /**
     * Check whether downloaded file is valid.
     */
    private int verifyCompletedFile(FilterItem downloadInfo) {
        // Verify file size.
        if (!TextUtils.isEmpty(downloadInfo.filePath) && TextUtils.isEmpty(downloadInfo.retriedUrls)) {
            // Size checking runs only when there is a file path and the url has never been
            // retried. A mismatch with totalBytes returns 486.
            File downloadFile = new File(downloadInfo.filePath);
            long fileSize = downloadFile.length();

            // STAT
            statLogReporter.recordEvent(DownloadStatisticLogReporter.EventKeys.FINAL_FILE_SIZE, String.valueOf(fileSize));

            if (fileSize != downloadInfo.totalBytes) {
                return 486;
            }
        }
        // Checksum checking also needs an empty retriedUrls. It also needs a verify type and a
        // non-empty checksum.
        if (downloadInfo.verifyType != null && !TextUtils.isEmpty(downloadInfo.checksum)
                && TextUtils.isEmpty(downloadInfo.retriedUrls)) {
            switch (downloadInfo.verifyType) {
                case MD5:
                    // MD5 compares the digest built during the download. A null digest passes.
                    if (downloadInfo.md5 != null && !downloadInfo.checksum.equals(downloadInfo.md5)) {
                        return 1000;
                    }
                    break;
                case PF5:
                    try {
                        // PF5 computes the MD5 of the finished file. An empty result, or an
                        // IOException, is not treated as a mismatch.
                        String md5 = FileMd5Util.compute(context, downloadInfo.filePath);
                        if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(downloadInfo.checksum)
                                && !downloadInfo.checksum.equals(md5)) {
                            return 1001;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

        // The optional item filter gets the final say. Rejection returns 485.
        if (fileVerifier != null) {
            if (!fileVerifier.accept(downloadInfo)) {
                return 485;
            }
        }

        // 200 means every check that applied passed.
        return 200;
    }

    /**
     * Returns false without starting anything once the download is at 299 or 300. Otherwise it
     * registers the task and starts it while holding the record lock.
     */
    final boolean submitBlockTask(BlockTaskParams task) {
        synchronized (downloadInfo) {
            if (downloadInfo.getStatus() == 299
                    || downloadInfo.getStatus() == 300) {
                return false;
            }
            // A new task is built for every call. The listener, network status, executor and
            // statistics reporter are shared by all blocks of this download.
            BlockDownloadTask blockTask = new BlockDownloadTask(context, task, blockListener,
                    networkStatus, blockExecutor, statLogReporter);
            synchronized (blockTasks) {
                // The block id is the key, so a restart replaces the entry of the task it follows.
                blockTasks.put(task.blockId, blockTask);
            }
            blockTask.start();
        }

        return true;
    }

    /**
     * Plan and submit an segment.
     */
    private boolean startSegment(DownloadConfigInfo segmentConfigInfo, int blockIndex) {
        // A config with no backup urls or no blocks starts nothing.
        if (segmentConfigInfo.getBackupUrls() == null || segmentConfigInfo.getBackupUrls().isEmpty()) {
            return false;
        }
        if (segmentConfigInfo.getBlocks() == null || segmentConfigInfo.getBlocks().isEmpty()) {
            return false;
        }

        synchronized (downloadInfo) {
            if (downloadInfo.getStatus() == 299
                    || downloadInfo.getStatus() == 300) {
                return false;
            }

            // blockIndex is used as a list position in getBlocks().
            DownloadBlockInfo block = segmentConfigInfo.getBlocks().get(blockIndex);

            // A complete block is skipped, but the method still returns true. Only incomplete
            // blocks are resubmitted.
            if (!DownloadUtil.isBlockComplete(block)) {
                final String url = UrlUtil.buildUrl(
                        downloadInfo.segmentConfig.getBackupUrls().get(block.getUsedUrlIndex()));
                // The overall limit is split by getSegSize(). For example, a limit of 1000 with a
                // segment size of 4 gives 250. A limit of 0 or less becomes -1.
                long speedLimitPerBlock = downloadInfo.speedLimit > 0 ? downloadInfo.speedLimit
                        / segmentConfigInfo.getSegSize() : -1;

				BlockTaskParams taskParams = new BlockTaskParams(downloadInfo, url, blockIndex,
                        block.getStartPos(), block.getEndPos(),
                        block.getCurrentSize(), segmentConfigInfo.getSegInfos(),
                        segmentConfigInfo.getSegSize(),
                        speedLimitPerBlock,
                        segmentConfigInfo.getBlocks().size());
                submitBlockTask(taskParams);
            }

        }
        // True also covers the case where submitBlockTask was refused or the block was already
        // complete.
        return true;

    }

    /**
     * False when there is no segment config or only one block.
     */
    final boolean hasMultipleBlocks() {
        return downloadInfo.segmentConfig != null
                && downloadInfo.segmentConfig.getBlocks().size() > 1;
    }

    /**
     * The download is divided to multiple segments. Start all segments, this will yield block
     * tasks, and submit them.
     */
    final void startAllSegments(DownloadConfigInfo configInfo) {
        if (configInfo.getBackupUrls() == null || configInfo.getBackupUrls().isEmpty()) {
            return;
        }
        List<DownloadBlockInfo> blockInfos = configInfo.getBlocks();
        // Locks the record, then the block executor. Other callers that take both must use the
        // same order.
        synchronized (downloadInfo) {
            if (downloadInfo.getStatus() == 299
                    || downloadInfo.getStatus() == 300) {
                return;
            }
            synchronized (blockExecutor) {
                for (DownloadBlockInfo block : blockInfos) {
                    // The block id is passed as the index that startSegment reads with
                    // getBlocks().get. Ids must therefore match list positions.
                    int i = block.getBlockId();
                    startSegment(configInfo, i);
                }
            }
        }


    }

    /**
     * Resumes a paused or failed download. If the temporary file is gone, the download state is
     * reset and the download is restarted instead.
     */

    public boolean resumeDownload() {
        // Resumes from 193, 196 or 197, or from a failed status once no block tasks remain.
        synchronized (downloadInfo) {
            if (downloadInfo.getStatus() == 193
                    || downloadInfo.getStatus() == 197
                    || downloadInfo.getStatus() == 196
                    || (DownloadStatusUtil.isFailed(downloadInfo.getStatus()) && blockTasks.isEmpty())) {

                // A missing temp file means the saved progress cannot be used. The record is reset
                // to 189 and restarted from the beginning, and false is returned.
                if (!fileExists(downloadInfo.getTempFilePath())) {
                    updateDownloadRecord();
                    restartDownload();
                    return false;
                }

                // Resuming starts either one whole-record block task or every incomplete segment,
                // so progress saved in the blocks is kept.
                if (downloadInfo.segmentConfig == null) {
                    submitBlockTask(new BlockTaskParams(downloadInfo));
                } else {
                    startAllSegments(downloadInfo.segmentConfig);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the timer under the map lock but cancels it outside the lock. A missing entry is
     * ignored.
     */
    private void cancelRetryTimer(int blockIndex) {
        TimerTask retryTask;
        synchronized (retryTimers) {
            retryTask = retryTimers.remove(blockIndex);
        }
        if (retryTask != null) {
            retryTask.cancel();
        }
    }

    /**
     * Stops the url fetch tasks and all block tasks, and cancels the retry timers of the block
     * tasks.
     */
    private void cancelAllTasks() {
        // Each fetch task is told to stop, or cancelled, and then removed from its executor.
        if (dlinkTask != null) {
            dlinkTask.stop();
            dlinkExecutor.cancel(dlinkTask, true);
        }

        if (musicTask != null) {
            musicTask.cancel();
            musicExecutor.cancel(musicTask, true);
        }

        if (videoTask != null) {
            videoTask.cancel();
            videoExecutor.cancel(videoTask, true);
        }

        // The block tasks are copied and the map is cleared under the lock. They are cancelled
        // after the lock is released.
        List<BlockDownloadTask> runningTasks = new LinkedList<BlockDownloadTask>();
        synchronized (blockTasks) {
            runningTasks.addAll(blockTasks.values());
            blockTasks.clear();
        }
        // Each block's pending retry timer is cancelled too, so no timer restarts a cancelled
        // block.
        for (BlockDownloadTask task : runningTasks) {
            task.cancel();
            cancelRetryTimer(task.getBlockId());
        }
    }

    /**
     * Steps:
     * 1. Clear out locally running state.
     * 2. Remove from database.
     * 3. Update status to CANCELING (reporting stats if not completed), then to CANCELED.
     * 4. Clean up the temporary file in the background.
     */
    public boolean cancelDownload() {
        // A download already at 299 or 300 cannot be cancelled again.
        synchronized (downloadInfo) {
            if (downloadInfo.getStatus() == 299
                    || downloadInfo.getStatus() == 300) {
                return false;
            }

            speedTracker.stop();

            cancelAllTasks();

            // If the record cannot be deleted, the method returns false. The tasks stopped above
            // stay stopped.
            if (!downloadRecordStore.delete(downloadInfo.id)) {
                return false;
            }

            downloadNotifier.onTick(downloadInfo.id);

            // Completed downloads skip 299 and the statistics report. Every path that gets past
            // the deletion ends at 300.
            if (!DownloadStatusUtil.isCompleted(downloadInfo.getStatus())) {
                downloadInfo.setStatus(299);

                // STAT
                statLogReporter.finishEvent(DownloadStatisticLogReporter.EventKeys.TASK_DOWNLOAD);
                reportCompletion(statLogReporter, downloadInfo.getStatus());
                statLogReporter.reportStatistics(context);
                DownloadDispatcherHolder.getInstance().dispatchTask(downloadInfo);
            }
            downloadInfo.setStatus(300);
            DownloadDispatcherHolder.getInstance().dispatchTask(downloadInfo);
        }

        // The temp file is removed on a new thread after the lock is released.
        if (!TextUtils.isEmpty(downloadInfo.getTempFilePath())) {
            new Thread(new TempFileCleaner(this)).start();
        }
        return true;
    }

    /**
     * Steps:
     * 1. Clear out locally running state.
     * 2. Update status.
     * 3. Notify downloader.
     */
    public boolean pauseDownload(DownloadConstants.PauseReason newReason) {
        // Only 189, 191 and 192 can pause. Any other status returns false and changes nothing.
        synchronized (downloadInfo) {
            if (downloadInfo.getStatus() == 189
                    || downloadInfo.getStatus() == 191
                    || downloadInfo.getStatus() == 192) {

                speedTracker.stop();

                cancelAllTasks();
                // The paused status comes from the reason, for example PAUSE_BY_WIFI when the
                // network checks above fail.
                downloadInfo.setStatus(newReason.getStatus());

                ContentValues values = new ContentValues();
                if (downloadInfo.segmentConfig != null) {
                    values.put("segment_config", downloadInfo.segmentConfig.toJson());
                }
                values.put("status", newReason.getStatus());
                values.put("current_bytes", downloadInfo.currentBytes);
                // The MD5 state is saved as JSON so the constructor can continue the same digest
                // when the download resumes.
                values.put("md5_state", new Gson().toJson(downloadInfo.md5State));

                // A failed write returns false, but the status stays changed in memory.
                if (!downloadRecordStore.update(downloadInfo.id, values)) {
                    return false;
                }
                downloadNotifier.onTick(downloadInfo.id);

                DownloadDispatcherHolder.getInstance().dispatchTask(downloadInfo);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Steps:
     * 1. Update the current uri and the list of retried urls.
     * 2. Reset the download state.
     * 3. Retry according to strategy.
     */
    public boolean retryWithUrl(String newUrl) {
        // A url cannot be retried while the download is active, pending, cancelling or cancelled.
        synchronized (downloadInfo) {
            if (downloadInfo.getStatus() == 299
                    || downloadInfo.getStatus() == 300
                    || downloadInfo.getStatus() == 192
                    || downloadInfo.getStatus() == 189
                    || downloadInfo.getStatus() == 191) {
                return false;
            }
            // A new, different url resets totalBytes and records the url in the comma-separated
            // retriedUrls list.
            if (!TextUtils.isEmpty(newUrl) && !newUrl.equals(downloadInfo.uri)) {
                ContentValues initialValues = new ContentValues();
                downloadInfo.totalBytes = 0L;
                downloadInfo.uri = newUrl;

                if (!TextUtils.isEmpty(downloadInfo.retriedUrls)) {
                    // A url that matches the end of retriedUrls only increments
                    // lastUrlRetriedTimes in memory and returns false, without writing anything.
                    if (downloadInfo.retriedUrls.endsWith(downloadInfo.uri)) {
                        downloadInfo.lastUrlRetriedTimes += 1;
                        return false;
                    } else {
                        // For example, "u1" plus the new url "u2" gives "u1,u2", and the count
                        // restarts at 1.
                        downloadInfo.retriedUrls = TextUtils.join(",",
                                new String[] { downloadInfo.retriedUrls, downloadInfo.uri });
                        downloadInfo.lastUrlRetriedTimes = 1;
                    }
                } else {
                    downloadInfo.retriedUrls = downloadInfo.uri;
                    downloadInfo.lastUrlRetriedTimes = 1;
                }

                initialValues.put("total_bytes", downloadInfo.totalBytes);
                initialValues.put("uri", downloadInfo.uri);
                initialValues.put("retried_urls", downloadInfo.retriedUrls);
                initialValues.put("last_url_retried_times", downloadInfo.lastUrlRetriedTimes);
                downloadRecordStore.update(downloadInfo.id, initialValues);
                updateDownloadRecord();
            } else if (DownloadStatusUtil.isIncomplete(downloadInfo.getStatus()) && !fileExists(downloadInfo.getTempFilePath())) {
                updateDownloadRecord();
            } else if (DownloadStatusUtil.isSuccess(downloadInfo.getStatus()) && !fileExists(downloadInfo.filePath)) {
                updateDownloadRecord();
            }
            // Every path that gets past the status check ends with the strategy restarting on the
            // new url or on the current one.
            return retryStrategy.onUrlChanged(newUrl);
        }
    }

    /**
     * Null or empty names count as missing.
     */
    private static boolean fileExists(String filename) {
        return !TextUtils.isEmpty(filename) && new File(filename).exists();
    }

    /**
     * Returns null when another block's status has a higher priority than this failure, so the
     * more important error is reported.
     */
    final Integer toErrorCode(BlockStatus errorReason, BlockDownloadTask task) {
        // Starts at SUCCESS and rises to the highest priority among the other blocks. The failing
        // block itself is skipped.
        BlockStatus maxReason = BlockStatus.SUCCESS;
        synchronized (blockTasks) {
            for (Map.Entry<Integer, BlockDownloadTask> entry : blockTasks.entrySet()) {
                if (entry.getKey().intValue() != task.getBlockId()) {
                    if (maxReason.getPriority() < entry.getValue().getStatus().getPriority()) {
                        maxReason = entry.getValue().getStatus();
                    }
                }
            }
        }

        // Ties go to errorReason, so equal priorities still produce a code.
        if (errorReason.getPriority() < maxReason.getPriority()) {
            return null;
        }

        int errorCode;

        switch (errorReason) {
            case SUCCESS:
                errorCode = 200;
                break;
            case PENDING:
                errorCode = 191;
                break;
            case RUNNING:
                errorCode = 192;
                break;
            case QUEUED_FOR_WIFI_OR_USB:
                errorCode = 196;
                break;
            case CRC_VERIFY_ERROR:
                errorCode = 474;
                break;
            case TOO_MANY_REDIRECTS:
                errorCode = 497;
                break;
            case RESOLVE_REDIRECT_URL_FAILED:
                errorCode = 479;
                break;
            case EXCEED_MAX_RETRY_TIMES:
                errorCode = 481;
                break;
            case DOWNLOAD_SIZE_UNKNOWN:
                errorCode = 480;
                break;
            case DOWNLOADED_BYTES_OVERFLOW:
                errorCode = 482;
                break;
            case FILE_NOT_FOUND:
                errorCode = 476;
                break;
            case STORAGE_NOT_READY:
                errorCode = 499;
                break;
            case INSUFFICIENT_STORAGE:
                errorCode = 498;
                break;
            case FILE_ERROR:
                errorCode = 492;
                break;
            case URL_NULL_ERROR:
                errorCode = 473;
                break;
            case QUEUED_FOR_MEDIA:
                errorCode = 197;
                break;
            case CONNECTION_TIMEOUT:
                errorCode = 3001;
                break;
            case HTTP_ERROR:
                // For example, a 404 gives 404, a 503 gives 501, and a 302 or 451 gives 491.
                if (task.getResponseCode() >= 400 && task.getResponseCode() <= 424) {
                    errorCode = task.getResponseCode();
                } else if (task.getResponseCode() >= 500) {
                    errorCode = 501;
                } else {
                    errorCode = 491;
                }
                break;
            case UNKNOWN_ERROR:
            default:
                errorCode = 491;
                break;
        }
        return errorCode;
    }

    /**
     * Used by retry timers. Without a segment config the whole record restarts as one block;
     * otherwise only this block is restarted.
     */
    private boolean restartBlock(int blockIndex) {
        if (downloadInfo.segmentConfig == null) {
            return submitBlockTask(new BlockTaskParams(downloadInfo));
        } else {
            return startSegment(downloadInfo.segmentConfig, blockIndex);
        }

    }

    /**
     * Resets the download progress, deletes the downloaded file and returns the values to store.
     */
    private ContentValues prepareDownload() {
        // Resets progress in memory and builds the values for the caller to store. Nothing is
        // written to the store here.
        ContentValues values = new ContentValues();
        this.downloadInfo.currentBytes = 0L;

        // Every dot in the folder path becomes an underscore. For example, "/sdcard/a.b" becomes
        // "/sdcard/a_b/".
        if (!TextUtils.isEmpty(this.downloadInfo.folderPath)) {
            this.downloadInfo.folderPath = this.downloadInfo.folderPath.replace(".", "_");
        }
        // The folder is created only when a trailing slash is added. A path that already ends in
        // "/" is not created here.
        if (!TextUtils.isEmpty(this.downloadInfo.folderPath) && !this.downloadInfo.folderPath.endsWith("/")) {
            this.downloadInfo.folderPath += "/";
            File path = new File(this.downloadInfo.folderPath);
            if (!path.exists()) {
                path.mkdirs();
            }
        }

        // Any file at the current filePath is deleted, so a new download never appends to an old
        // one.
        if (!TextUtils.isEmpty(this.downloadInfo.filePath)) {
            File temp = new File(this.downloadInfo.filePath);
            if (temp.exists()) {
                temp.delete();
            }
        }
        // 189 is the status restartDownload requires, so a reset record can then be restarted.
        this.downloadInfo.setStatus(189);
        this.downloadInfo.md5State = new MD5State();
        md5Digest = new MD5(context, this.downloadInfo.md5State);

        values.put("current_bytes", this.downloadInfo.currentBytes);
        values.put("md5_state", new Gson().toJson(this.downloadInfo.md5State));
        values.put("status", this.downloadInfo.getStatus());
        values.put("_data", this.downloadInfo.filePath);
        // The folder path is stored in the "filename" column.
        values.put("filename", this.downloadInfo.folderPath);

        // Reset the current size of every block.
        if (this.downloadInfo.segmentConfig != null) {
            for (DownloadBlockInfo block : this.downloadInfo.segmentConfig.getBlocks()) {
                this.downloadInfo.segmentConfig.updateBlockInfo(
                        block.getBlockId(), 0);
            }
            values.put("segment_config", this.downloadInfo.segmentConfig.toJson());
        }
        return values;
    }

    /**
     * Resets the record and writes it. Returns whether the store update succeeded.
     */
    private boolean updateDownloadRecord() {
        ContentValues values = prepareDownload();

        return downloadRecordStore.update(downloadInfo.id, values);
    }

    /**
     * Merges the given entries into the record's JSON extras and stores the result under
     * "resource_extras". For example, {"a":"1"} merged with {"b":"2"} gives {"a":"1","b":"2"}.
     */
    public void updateExtras(long id, HashMap<String, String> extras) {
        Gson gson = new Gson();
        HashMap<String, String> resourceExtraMap;
        synchronized (downloadInfo) {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            // Only the read and the write hold the record lock. The merge runs between them
            // without the lock.
            resourceExtraMap = gson.fromJson(downloadInfo.extras, type);
        }
        // Null or empty extras parse to null, so the merge starts from an empty map.
        if (resourceExtraMap == null) {
            resourceExtraMap = new HashMap<String, String>(0);
        }

        // Given entries overwrite existing keys with the same name.
        for (Map.Entry<String, String> mapEntry : extras.entrySet()) {
            resourceExtraMap.put(mapEntry.getKey(), mapEntry.getValue());
        }

        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        String resourceExtra = gson.toJson(resourceExtraMap, type);
        synchronized (downloadInfo) {
            downloadInfo.extras = resourceExtra;
        }
        ContentValues values = new ContentValues();
        values.put("resource_extras", resourceExtra);
        downloadRecordStore.update(id, values);
    }

    /**
     * Restarts one block after the delay set by scheduleBlockRetry.
     */
    final class RetryTimerTask extends TimerTask {

        private final int blockIndex;

        RetryTimerTask(int index) {
            blockIndex = index;
        }

        @Override
        public void run() {
            synchronized (downloadInfo) {
                // Skips the restart when the download is cancelling, cancelled, at 193, or queued
                // (196 or 197). The check and the restart are not under the same lock.
                int status = downloadInfo.getStatus();
                if (status == 299
                        || status == 300
                        || status == 193
                        || status == 196
                        || status == 197) {
                    return;
                }
            }
            // restartBlock checks for 299 and 300 again before it submits anything.
            restartBlock(blockIndex);
        }
    }

    /**
     * Sets the file mode to 0644, an octal value meaning owner read-write and read-only for
     * everyone else, through android.os.FileUtils found by reflection.
     */
    private static void setFilePermissions(String path) {
        int permission = 0644;
        int uid = -1;
        int gid = -1;
        try {
            Class<?> fileUtilsClass = Class.forName("android.os.FileUtils");
            Method setUnixPermissions = fileUtilsClass.getMethod("setPermissions",
                    String.class, int.class, int.class, int.class);
            // setPermissions is static, so the receiver argument is ignored. Any failure,
            // including a missing class or method, is printed and otherwise ignored.
            setUnixPermissions.invoke(fileUtilsClass, path, permission, uid, gid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the dservice url info as JSON and whether the fetch succeeded, as two events on the
     * given reporter.
     */
    static void reportFetchResult(DownloadStatisticLogReporter reporter, String dlinkInfoJson, boolean succeeded) {
        reporter.recordEvent(DownloadStatisticLogReporter.EventKeys.DESERVICE_URL, dlinkInfoJson);
        reporter.recordEvent(DownloadStatisticLogReporter.EventKeys.FETCH_URL_SUCCESS, String.valueOf(succeeded));
    }

    /**
     * Fills the completion event with the result, speed, network, content type, byte counts and
     * paths. onStatusChanged and cancelDownload call it before the statistics are sent.
     */
    private void reportCompletion(DownloadStatisticLogReporter statistic, int result) {
        statistic.recordEvent(DownloadStatisticLogReporter.EventKeys.COMPLETED_STATUS, String.valueOf(result));
        statistic.recordEvent(DownloadStatisticLogReporter.EventKeys.CURRENT_SPEED, String.valueOf(downloadInfo.getCurrentSpeed()));
        TelephonyManager telephoneManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Network and phone type are recorded only when the telephony service is available.
        if (telephoneManager != null) {
            statistic.recordEvent(DownloadStatisticLogReporter.EventKeys.USER_NETWORK_TYPE, String.valueOf(telephoneManager.getNetworkType()));
            statistic.recordEvent(DownloadStatisticLogReporter.EventKeys.USER_PHONE_TYPE, String.valueOf(telephoneManager.getPhoneType()));
        }
        statistic.recordEvent(DownloadStatisticLogReporter.EventKeys.CONTENT_TYPE, String.valueOf(downloadInfo.type));
        statistic.recordEvent(DownloadStatisticLogReporter.EventKeys.USING_CONNECTION_TYPE, String.valueOf(networkStatus.getNetworkStatus()));
        statistic.recordEvent(DownloadStatisticLogReporter.EventKeys.TITLE, downloadInfo.title);
        statistic.recordEvent(DownloadStatisticLogReporter.EventKeys.TASK_TOTAL_BYTES, String.valueOf(downloadInfo.totalBytes));
        statistic.recordEvent(DownloadStatisticLogReporter.EventKeys.TASK_CURRENT_BYTES, String.valueOf(downloadInfo.currentBytes));
        statistic.recordEvent(DownloadStatisticLogReporter.EventKeys.RECEIVED_DATA_IN_DOWNLOAD_TIME, String.valueOf(receivedBytes));
        statistic.recordEvent(DownloadStatisticLogReporter.EventKeys.ORIGIN_URL, downloadInfo.uri);
        statistic.recordEvent(DownloadStatisticLogReporter.EventKeys.STORAGE_PATCH, downloadInfo.filePath);
    }

    /**
     * Supplies the details of this download as parameters of exception log events.
     */
    class ExceptionLogExtras extends LoggedEventBase {

        /**
         * Registers for exception events only. The constructor calls register() right after
         * creating this object.
         */
        private ExceptionLogExtras() {
            super(LogEvent.EXCEPTION);
        }

        @Override
        public Map<String, String> buildParams(LogEvent event, LogSession session) {
            // Adds parameters only to sessions whose timestamp equals this download's id. Every
            // other session gets null.
            if (session == null || downloadInfo == null || session.getTimestamp() != downloadInfo.id) {
                return null;
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("identity", downloadInfo.identity);
            params.put("title", downloadInfo.title);
            params.put("uri", downloadInfo.uri);
            params.put("status", String.valueOf(downloadInfo.getStatus()));
            params.put("refer_status", String.valueOf(downloadInfo.referStatus));
            params.put("type", downloadInfo.type.name());
            params.put("visible", String.valueOf(downloadInfo.visible));
            params.put("allow_in_mobile", String.valueOf(downloadInfo.allowInMobile));
            params.put("file_path", downloadInfo.filePath);
            params.put("current_bytes", String.valueOf(downloadInfo.currentBytes));
            params.put("total_bytes", String.valueOf(downloadInfo.totalBytes));
            params.put("speed", String.valueOf(downloadInfo.speed));
            params.put("folder_path", downloadInfo.folderPath);
            params.put("mime_type", downloadInfo.mimeType);
            params.put("extras", downloadInfo.extras);
            params.put("source", downloadInfo.source);
            params.put("retried_urls", downloadInfo.retriedUrls);
            params.put("last_url_retried_times", String.valueOf(downloadInfo.lastUrlRetriedTimes));
            params.put("num_failed", String.valueOf(downloadInfo.numFailed));
            params.put("notification_class", downloadInfo.notificationClass);
            params.put("user_agent", downloadInfo.userAgent);
            params.put("check_size", String.valueOf(downloadInfo.checkSize));
            params.put("dservice_url", Arrays.toString(downloadInfo.dserviceUrls));
            params.put("md5", downloadInfo.md5);
            params.put("speed_limit", String.valueOf(downloadInfo.speedLimit));
            // A download without a segment config is reported as one block.
            params.put("block_task_num", String.valueOf(downloadInfo.segmentConfig == null ? 1 : downloadInfo.segmentConfig.getBlocks().size()));
            return params;

        }

    }
}
