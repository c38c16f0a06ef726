/*
 * Wires up the app's logging. The constructor creates a LogReporter configured by the nested
 * LogConfigImpl, a UiLogger that sends launch, active and crash events through that reporter, a
 * LaunchLogger, and a ShutdownTimerController that receives the same LaunchLogger; it also
 * registers an upload task with AlarmService. The log methods forward to the UiLogger, and getters
 * expose the other parts.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.brarofen.base.services.AlarmService;
import com.brarofen.base.utils.NetworkUtil;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.log.LogConfiguration;
import com.brarofen.log.LogReporter;
import com.brarofen.log.LogReporterFactory;
import com.brarofen.log.LogSender;
import com.brarofen.log.MuceNetworkType;
import com.brarofen.log.toolkit.LaunchLogger;
import com.brarofen.log.toolkit.model.LaunchPackage;
import com.brarofen.logv3.model.packages.ApplicationCrashEvent;
import com.brarofen.udid.UDIDUtil;

import java.util.HashMap;
import java.util.Map;

public class LogManager3 {
    private static final String TAG = LogManager3.class.getSimpleName();

    private final LogReporter reporter;
    private final UiLogger eventLogger;
    private final ShutdownTimerController dispatcher;
    private final LaunchLogger  launchLogger;


    public LogManager3(Context context) {
        // The reporter is created first because the UiLogger is built around it.
        reporter = LogReporterFactory.newLogReporter(context, new LogConfigImpl());
        eventLogger = new UiLogger(reporter);
        launchLogger = new LaunchLogger("Launch", new LaunchSourceResolver());
        // The controller holds the same LaunchLogger instance that getLaunchLogger() returns.
        dispatcher = new ShutdownTimerController(new ShutdownFinishCallback(), launchLogger);
        // the pending position log goes up with the alarm jobs
        AlarmService.registerChecker(new UserLogUploadTask());
    }
    

    public LogReporter getReporter() {
        return reporter;
    }

    public ShutdownTimerController getDispatcher() {
        return dispatcher;
    }

    public LaunchLogger getLaunchLogger() {
        return launchLogger;
    }

    /**
     * Returns at once; the UiLogger queues the launch task on its own worker executor, as it does
     * for logAppActive.
     */
    public void logLaunch(LaunchPackage launch) {
        eventLogger.logLaunch(launch);
    }

    public void logAppActive() {
        eventLogger.logAppActive();
    }

    /**
     * Unlike launch and active events, a crash is reported synchronously on the calling thread.
     */
    public void logCrash(ApplicationCrashEvent.Type crashEvent, String detail) {
        eventLogger.logCrash(crashEvent, detail);
    }

    /**
     * Fixed reporter settings: log and key versions, profile name, parameter maps and one send
     * policy per network type.
     */
    static class LogConfigImpl implements LogConfiguration {

        private LogConfigImpl() {}

        @Override
        public String getLogVersion() {
            return "2";
        }

        @Override
        public String getKeyVersion() {
            return "2";
        }

        @Override
        public String getProfileName() {
            return "musicx";
        }

        /**
         * These values stay the same while the process runs, unlike the network type in the
         * volatile map below.
         */
        @Override
        public Map<String, String> buildStableCommonParams(Context context) {
            Map<String, String> params = new HashMap<String, String>();

            params.put("created_model", Build.MODEL);
            params.put("created_sdk_int", String.valueOf(Build.VERSION.SDK_INT));
            params.put("created_vc", String.valueOf(SystemUtil.getVersionCode(context)));

            return params;
        }

        @Override
        public Map<String, String> buildVolatileCommonParams(Context context) {
            Map<String, String> params = new HashMap<String, String>();
            // Recomputed each time the map is built, so it reflects the connection at that moment.
            params.put("created_net_type", String.valueOf(currentNetworkType().getIntValue()));
            return params;
        }

        @Override
        public Map<String, String> buildHeaderParams(Context context) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("log_version", getLogVersion());
            params.put("udid", UDIDUtil.getUDID(context));
            params.put("vc", String.valueOf(SystemUtil.getVersionCode(context)));
            params.put("vn", SystemUtil.getVersionName(context));
            params.put("mac", SystemUtil.getMacAddress(context));
            params.put("imei", SystemUtil.getImei(context));
            // ch and last_source both come from getChannel(); first_source comes from
            // getFirstChannel().
            params.put("ch", AppSettings.getChannel());
            params.put("first_source", AppSettings.getFirstChannel());
            params.put("last_source", AppSettings.getChannel());
            return params;
        }

        @Override
        public LogSender.SenderPolicyModel getWifiSendPolicy() {
            // Wi-Fi uses REAL_TIME with a value of 0; mobile uses SCHEDULE with 60 * 60 * 1000 = 3
            // 600 000, one hour in milliseconds.
            return new LogSender.SenderPolicyModel(LogSender.TimePolicy.REAL_TIME, 0);
        }

        @Override
        public LogSender.SenderPolicyModel getMobileSendPolicy() {
            return new LogSender.SenderPolicyModel(LogSender.TimePolicy.SCHEDULE, 60 * 60 * 1000L);
        }

        /**
         * Wi-Fi and mobile map to their enum values; any other value from NetworkUtil falls
         * through to NONE.
         */
        private static MuceNetworkType currentNetworkType() {
            switch (NetworkUtil.getNetworkType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return MuceNetworkType.WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return MuceNetworkType.MOBILE;
            }
            return MuceNetworkType.NONE;
        }
    }
}
