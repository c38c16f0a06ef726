/*
 * Builds analytics parameter maps for downloads and hands them to the app's log reporter.
 * reportDownloadDetails copies a FilterItem's fields into a DownloadEventBuilder, adds the network
 * type and sends the map as a real-time "app.download" event. A second path times user actions.
 * markStart records a status and a timestamp per identity. reportResponse removes that record and
 * logs the elapsed time with the old and new status as a "response_action" event.
 */
package app.core;

import android.text.TextUtils;
import android.util.Pair;

import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.download.rpc.DownloadConstants;
import com.brarofen.musicx.app.OksApp;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

class DownloadStatsReporter {

    /**
     * Fluent builder over one HashMap. String setters skip null or empty values, so that key is
     * simply absent. Number, boolean and enum setters always write their key.
     */
    static final class DownloadEventBuilder {

        private HashMap<String, String> params = null;

        DownloadEventBuilder() {
            params = new HashMap<String, String>();
        }

        DownloadEventBuilder setVisibility(boolean isVisible) {
            params.put("download_visiblity", String.valueOf(isVisible));
            return this;
        }

        DownloadEventBuilder setExtras(String extras) {
            if (!TextUtils.isEmpty(extras)) {
                params.put("download_extras", extras);
            }
            return this;
        }

        DownloadEventBuilder setIdentity(String identity) {
            if (!TextUtils.isEmpty(identity)) {
                params.put("download_identity", identity);
            }
            return this;
        }

        DownloadEventBuilder setTitle(String title) {
            if (!TextUtils.isEmpty(title)) {
                params.put("download_title", title);
            }
            return this;
        }

        DownloadEventBuilder setFilePath(String filePath) {
            if (!TextUtils.isEmpty(filePath)) {
                params.put("download_filepath", filePath);
            }
            return this;
        }

        DownloadEventBuilder setMimeType(String mimeType) {
            if (!TextUtils.isEmpty(mimeType)) {
                params.put("download_mimetype", mimeType);
            }
            return this;
        }

        DownloadEventBuilder setCostTime(long time) {
            params.put("download_cost_time", String.valueOf(time));
            return this;
        }

        DownloadEventBuilder setSpeed(long speed) {
            params.put("download_speed", String.valueOf(speed));
            return this;
        }

        DownloadEventBuilder setStatus(String status) {
            if (!TextUtils.isEmpty(status)) {
                params.put("status", status);
            }
            return this;
        }

        DownloadEventBuilder setSource(String source) {
            if (!TextUtils.isEmpty(source)) {
                params.put("source", source);
            }
            return this;
        }

        DownloadEventBuilder setDuration(long duration) {
            params.put("duration", Long.toString(duration));
            return this;
        }

        DownloadEventBuilder setSuccess(long success) {
            params.put("download_success", Long.toString(success));
            return this;
        }

        DownloadEventBuilder setRunning(boolean running) {
            params.put("task_is_running", String.valueOf(running));
            return this;
        }

        DownloadEventBuilder setApkSize(long apkSize) {
            params.put("apk_size", Long.toString(apkSize));
            return this;
        }

        DownloadEventBuilder setUrl(String url) {
            if (!TextUtils.isEmpty(url)) {
                params.put("download_url", url);
            }
            return this;
        }

        DownloadEventBuilder setContentType(DownloadConstants.ResourceType contentType) {
            // contentType must be non-null, because name() on null throws NullPointerException and
            // aborts the whole report.
            params.put("content_type", contentType.name());
            return this;
        }

        DownloadEventBuilder setNetwork(DownloadConstants.DownloadNetworkType network) {
            params.put("download_network", network.toString());
            return this;
        }

        /**
         * Returns the live map, not a copy, so later setter calls on the same builder still change
         * what was returned.
         */
        HashMap<String, String> build() {
            return params;
        }
    }

    public static void reportDownload(final FilterItem info, long costTime) {
        // Passing null for running leaves task_is_running out of the event.
        reportDownloadDetails(info, costTime, null);
    }

    public static void reportDownloadDetails(final FilterItem info, long costTime, Boolean running) {
        DownloadEventBuilder builder = new DownloadEventBuilder();
        // setSuccess gets 1 when DownloadStatusUtil.isSuccess accepts the status and 0 otherwise;
        // the raw status is also sent as a string.
        builder.setSource(info.source)
                .setTitle(info.title)
                .setFilePath(info.filePath)
                .setUrl(info.uri)
                .setContentType(info.type)
                .setMimeType(info.mimeType)
                .setSuccess(DownloadStatusUtil.isSuccess(info.getStatus()) ? 1 : 0)
                .setDuration(info.duration)
                .setIdentity(info.identity)
                .setApkSize(info.totalBytes)
                .setSpeed(info.getSpeed())
                .setVisibility(info.visible)
                .setExtras(info.extras)
                .setStatus(Integer.toString(info.getStatus()));
        if (running != null) {
            builder.setRunning(running.booleanValue());
        }
        // A cost time of zero or less is treated as unknown and left out.
        if (costTime > 0) {
            builder.setCostTime(costTime);
        }

        // Wi-Fi is checked before mobile, so a device reporting both is recorded as WIFI; if
        // neither is connected, NO_NETWORK is recorded.
        if (NetworkUtil.isWifiConnected(OksApp.getContext())) {
            builder.setNetwork(DownloadConstants.DownloadNetworkType.WIFI);
        } else if (NetworkUtil.isMobileNetworkConnected(OksApp.getContext())) {
            builder.setNetwork(DownloadConstants.DownloadNetworkType.MOBILE);
        } else {
            builder.setNetwork(DownloadConstants.DownloadNetworkType.NO_NETWORK);
        }

        sendRealTimeEvent("app.download", builder.build());
    }

    /**
     * Start records keyed by the identity's toString(), each holding the status at start and the
     * start time in milliseconds; every access locks on this map.
     */
    static Map<String, Pair<Integer, Long>> pendingStarts = new HashMap<String, Pair<Integer, Long>>();

    private static final Timer timer = new Timer();
    static {
        // PendingCleanupTask first runs after one minute and then every minute, on the Timer's own
        // thread, which is created when this class loads.
        timer.schedule(new PendingCleanupTask(), 60 * 1000L, 60 * 1000L);
    }

    public static void markStart(Object identity, int currentStatus) {
        synchronized (pendingStarts) {
            // A second markStart for the same identity replaces the first, so the timing measures
            // from the latest start.
            pendingStarts.put(identity.toString(), Pair.create(currentStatus, System.currentTimeMillis()));
        }
    }

    public static void reportResponse(String identity, FilterItem second) {
        Pair<Integer, Long> startTime;
        synchronized (pendingStarts) {
            // Because the record is removed under the lock, only the first response for a start is
            // reported; later calls find nothing and log nothing.
            startTime = pendingStarts.remove(identity);
        }
        if (startTime != null) {
            Map<String, String> params = new HashMap<String, String>();
            // For example, a start recorded at 1000 ms and a response at 1350 ms gives a duration
            // of "350".
            params.put("duration", String.valueOf(System.currentTimeMillis() - startTime.second));
            params.put("current_status", String.valueOf(second.getStatus()));
            params.put("previous_status", String.valueOf(startTime.first));
            params.put("identity", second.identity);

            OksApp.getLogManager().getLogReporter().onEvent("ui", "performance", "response_action", params);
        }
    }

    private static void sendRealTimeEvent(String eventName, HashMap<String, String> params) {
        OksApp.getLogManager().getLogReporter().onEventRealTime(eventName, params);
    }

}
