/*
 * Builds analytics events and reports them through a LogReporter. Launch and app-active events are
 * queued as tasks on a private executor named ui-log-handler, while crash events run at once on
 * the caller's thread. Queued tasks go through sendEvent, which lazily builds one map of device
 * and app parameters, merges it into each event and reports it in real time or normally. The
 * launch source of the latest non-background launch is kept and copied into later background
 * launches.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.brarofen.base.concurrent.CachedThreadPoolExecutorWithCapacity;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.infos.FeatureInfos;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.base.utils.TextUtil;
import com.brarofen.log.LogEventModel;
import com.brarofen.log.LogReporter;
import com.brarofen.log.toolkit.model.LaunchPackage;
import com.brarofen.log.toolkit.model.LaunchSourcePackage;
import com.brarofen.logv3.model.packages.ApplicationCrashEvent;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.log.v2.LogEvent;
import com.brarofen.musicx.manager.log.v2.model.packages.CommonPackage;
import com.brarofen.udid.UDIDUtil;

import java.util.HashMap;
import java.util.Map;

public class UiLogger {
    private static final String TAG = UiLogger.class.getSimpleName();

    private final LogReporter reporter;
    private final CachedThreadPoolExecutorWithCapacity executor;
    private final Context context;

    /**
     * Zero-length array used only as the monitor that guards creation of commonParams.
     */
    private final byte[] lock = new byte[0];
    /**
     * Null until the first sendEvent; after that the same map is merged into every later event.
     */
    private Map<String, String> commonParams;
    /**
     * Source of the latest launch whose reason is not background; null until such a launch has
     * run.
     */
    private LaunchSourcePackage sourcePackage;

    UiLogger(LogReporter reporter) {
        this.reporter = reporter;
        executor = new CachedThreadPoolExecutorWithCapacity(1, 60L * 1000L, "ui-log-handler");
        context = GlobalConfig.getAppContext();
    }

    void logLaunch(LaunchPackage launch) {
        executor.execute(new LaunchTask(launch));
    }

    void logAppActive() {
        executor.execute(new ActiveTask());
    }
    
    
    
    void logCrash(ApplicationCrashEvent.Type crashEvent, String detail) {
        // Runs synchronously instead of on the executor, so the report is made before this method
        // returns; crash tasks skip sendEvent and its common parameters.
        new CrashTask(crashEvent, detail).run();
    }
    /**
     * The double check lets concurrent first calls build the common map only once; putAll then
     * adds its entries to the caller's map, overwriting any key both share.
     */
    private void sendEvent(LogEvent event, Map<String, String> params, boolean realTime) {
        String eventTag = event.getEvent();
        if (commonParams == null) {
            synchronized (lock) {
                if (commonParams == null) {
                    commonParams = buildCommonParams();
                }
            }
        }
        params.putAll(commonParams);
        if(realTime) {
            reporter.onEventRealTime(eventTag, params);
        }else {
            reporter.onEvent(eventTag, params);
        }
    }

    /**
     * Sizes, free space and the network name are read only here, so every later event carries the
     * values from the first send.
     */
    private static Map<String, String> buildCommonParams() {
        Context context = OksApp.getContext();
        CommonPackage packageInfo = new CommonPackage.Builder().udid(UDIDUtil.getUDID(context)).platform("android").os("android")// 操作系统
                .version(SystemUtil.getVersionName(context) + "." + SystemUtil.getVersionCode(context))
                .android_source(AppSettings.getFirstChannel())
                .model(Build.MODEL)// 设备型号
                .memory_size(TextUtil.formatSizeInfo(SystemUtil.getTotalInternalMemorySize()))// 设备内存大小
                .sd_size(TextUtil.formatSizeInfo(SystemUtil.getTotalExternalMemorySize()))// sd卡大小
                .residual_memory_size(TextUtil.formatSizeInfo(SystemUtil.getAvailableInternalStorage()))// 剩余内存大小
                .residual_sd_size(TextUtil.formatSizeInfo(SystemUtil.getAvailableExternalStorage()))// 剩余sd卡大小
                .network(NetworkUtil.getNetworkTypeName(context))// 网络
                .build();
        return PackageParams.toMap(packageInfo);
    }

    private void setSourcePackage(LaunchPackage launch) {
        sourcePackage = launch.sourcePackage;
    }

    /**
     * Gathers build, screen and system feature data and sends it as APP_ACTIVE in real time.
     */
    class ActiveTask implements Runnable {
        private ActiveTask() {}

        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void run() {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            int sdkVersion = Build.VERSION.SDK_INT;

            Map<String, String> params = new HashMap<String, String>();
            params.put("model", Build.MODEL);
            params.put("product", Build.PRODUCT);
            params.put("brand", Build.BRAND);
            params.put("sdk_int", String.valueOf(sdkVersion));
            params.put("release", Build.VERSION.RELEASE);
            params.put("screen_width", String.valueOf(screenWidth));
            params.put("screen_height", String.valueOf(screenHeight));
            // The serial is added only when aboveApiLevel(9) holds; the TargetApi annotation
            // covers reading that field.
            if (SystemUtil.aboveApiLevel(9)) {
                params.put("serial", Build.SERIAL);
            }
            params.put("android_id", SystemUtil.getSecureAndroidID(context));

            PackageManager pm = context.getPackageManager();
            // With no PackageManager the feature set is left out of the event.
            if(pm != null) {
                FeatureInfo[] featureInfos = pm.getSystemAvailableFeatures();
                
                params.put("model_feature_set", "" + FeatureInfos.genFeatureInfos(featureInfos));
            }
            sendEvent(LogEvent.APP_ACTIVE, params, true);
        }
    }

    class LaunchTask implements Runnable {
        private LaunchPackage launchPackage;
        
        private LaunchTask(LaunchPackage launch) {
            launchPackage = launch;
        }

        @Override
        public void run() {
            // E.g. a launch with any other reason records its source, and a later background
            // launch is sent with that recorded source in place of its own.
            if (!"background".equals(launchPackage.reason)) {
                setSourcePackage(launchPackage);
            } else {
                launchPackage = new LaunchPackage.Builder(launchPackage).sourcePackage(sourcePackage).build();
            }

            Map<String, String> params = new HashMap<String, String>();
            params.putAll(PackageParams.toMap(launchPackage));

            sendEvent(LogEvent.APP_START, params, true);
        }
    }

    /**
     * Sends a crash event with count 1, the given detail, the activity name and Build.DISPLAY.
     */
    class CrashTask implements Runnable {
        private final ApplicationCrashEvent.Type type;
        private final String detail;
        private CrashTask(ApplicationCrashEvent.Type type, String detail) {
            this.type = type;
            this.detail = detail;
        }
        @Override
        public void run() {
            HashMap<String, String> params = EventParams.buildEventParams(1,detail);
            params.put("created_device_info", Build.DISPLAY);
            String eventTag = "application.crash";
            // PLUGIN_CRASH and LOG_CRASH get their own tags; every other type keeps
            // application.crash.
            switch (type) {
                case PLUGIN_CRASH:
                    eventTag = "plugin.crash";
                    break;
                case LOG_CRASH:
                    eventTag = "application.log.crash";
                    break;
                default:
                    break;
            }
            // Reported through onEventSync at REAL_TIME priority instead of the queued sendEvent
            // path.
            reporter.onEventSync(eventTag, params, LogEventModel.Priority.REAL_TIME);
        }
        
    }
}
