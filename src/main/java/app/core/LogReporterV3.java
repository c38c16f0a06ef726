/*
 * Queues log events on an executor created with capacity 1. Each event is stamped with the common
 * package, a persisted increment id and a protocol version, then written to the LogTransport. The
 * LogSender is then told whether the event is real time. The constructor queues loading of the
 * common package ahead of any event. onEventSync runs on the caller's thread and may pass a
 * still-null commonPackage to fillCommonPackage.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brarofen.base.concurrent.CachedThreadPoolExecutorWithCapacity;
import com.brarofen.base.config.GlobalConfig;
import com.brarofen.base.utils.SharePrefSubmitor;
import com.brarofen.logv3.LogSender;
import com.brarofen.logv3.model.packages.CommonPackage;
import com.brarofen.logv3.model.packages.DevicePackage;
import com.brarofen.logv3.model.packages.LaunchSourcePackage;
import com.brarofen.logv3.model.packages.LogReportEvent;

import java.util.concurrent.Executor;

public class LogReporterV3 {

    private static final String TAG = LogReporterV3.class.getSimpleName() + "v3";

    private final Context context;
    private final Executor executor;
    private final LogTransport logTransport;
    final LogPackageProvider packageProvider;
    private final LogSender sender;

    CommonPackage commonPackage;
    private DevicePackage devicePackage;

    LogReporterV3(Context appContext, LogTransport transport, LogPackageProvider provider, LogSender logSender) {
        context = appContext;
        executor = new CachedThreadPoolExecutorWithCapacity(1, 600000L, "log-reporterv3-thread");
        logTransport = transport;
        packageProvider = provider;
        sender = logSender;
        loadCommonPackage(appContext, provider);
    }

    private void loadCommonPackage(Context context, LogPackageProvider provider) {
        executor.execute(new LogDeviceInfoLoader(this, provider, context));
    }

    public void reportLaunchSource(LaunchSourcePackage launchSourcePackage) {
        executor.execute(new LaunchSourceReportTask(this, launchSourcePackage));
    }

    /**
     * Built on the first call and cached, so later calls return the same object.
     */
    public DevicePackage getDevicePackage() {
        if (devicePackage == null)
            devicePackage = packageProvider.createDevicePackage(context);
        return devicePackage;
    }

    public void onEvent(LogReportEvent.Builder builder) {
        executor.execute(new ReportEventTask(builder));
    }

    public void onEventSync(LogReportEvent.Builder builder) {
        // Runs on the caller's thread and forces real_time to true, which is the value sender.send
        // then receives.
        new ReportEventTask(builder.real_time(true)).run();
    }

    class ReportEventTask implements Runnable {

        private final LogReportEvent.Builder builder;

        private ReportEventTask(LogReportEvent.Builder builder) {
            this.builder = builder;
        }

        @Override
        public void run() {
            builder.common_package(packageProvider.fillCommonPackage(context, commonPackage));
            SharedPreferences pf = context.getSharedPreferences("log_modulev3", Context.MODE_PRIVATE);
            // The id keeps counting across launches: if the stored value is 41, this event is
            // stamped 41 and 42 is stored for the next one.
            long localIncrementId = pf.getLong("last_send_id", 0L);
            builder.local_increment_id(localIncrementId);
            builder.proto_version("1.1.1");
            SharedPreferences.Editor editor = context.getSharedPreferences("log_modulev3",
                    Context.MODE_PRIVATE).edit();
            editor.putLong("last_send_id", localIncrementId + 1);
            SharePrefSubmitor.submit(editor);
            LogReportEvent event = builder.build();
            if (GlobalConfig.isDebug())
                Log.i(TAG, event.toString());
            logTransport.send(event);
            // Boolean.TRUE.equals treats an unset real_time as false.
            sender.send(Boolean.TRUE.equals(builder.real_time));
        }

    }

}
