/*
 * Sets up app-wide logging at construction and exposes the loggers and logging calls through one
 * object. The constructor initializes LogManager with an AppLogConfig built from the context, then
 * creates a LogManager3. The event, launch, click, consumption and view methods all forward to
 * LogManager.getInstance(), so they rely on that initialization having run. AppLogConfig supplies
 * the identity fields for each log: device id, product, version name, channel and the launch
 * source read from an Intent.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.brarofen.log.LogReporter;
import com.brarofen.logv3.model.packages.ClientPackage;
import com.brarofen.logv3.model.packages.ConsumptionEvent;
import com.brarofen.logv3.model.packages.ExtraPackage;
import com.brarofen.logv3.model.packages.LaunchSourcePackage;
import com.brarofen.logv3.toolkit.LaunchLogger;
import com.brarofen.base.utils.SystemUtil;
import com.brarofen.udid.UDIDUtil;

import org.apache.http.message.BasicNameValuePair;

/**
 * Manages LogReporter and other logging utils.
 */
public class LogManager2 {

    private final LogManager3 reporter;

    public LogManager2(Context context) {
        LogManager.initialize(context, new AppLogConfig(context));
        reporter = new LogManager3(context);
    }

    @Deprecated
    public LogReporter getLogReporter() {
        return reporter.getReporter();
    }

    public LogManager3 getReporter() {
        return reporter;
    }

    public EventLogger getEventLogger() {
        return LogManager.getInstance().getEventLogger();
    }

    public LaunchLogger getLaunchLogger() {
        return LogManager.getInstance().getLaunchLogger();
    }

    public void logClick(View viewId) {
        LogManager.getInstance().logClick(viewId);
    }

    public void logConsumption(ConsumptionEvent.Builder consumption, ExtraPackage.Builder extra) {
        LogManager.getInstance().logConsumptionEvent(consumption, extra);
    }

    public void logView(View viewId, String url, BasicNameValuePair... params) {
        LogManager.getInstance().logViewItem(viewId, null, new TextItem(url), params);
    }

    static class AppLogConfig extends BaseLogConfig {

        private Context context;

        private AppLogConfig(Context context) {
            this.context = context;
        }

        @Override
        protected String getUdid() {
            return UDIDUtil.getUDID(context);
        }

        @Override
        protected ClientPackage.Product getProduct() {
            return ClientPackage.Product.MUSIC_X;
        }

        @Override
        protected String getVersionName() {
            return SystemUtil.getVersionName(context);
        }

        @Override
        protected String getChannel() {
            return AppSettings.getChannel();
        }

        @Override
        protected String getUserId() {
            // Always null, so logs carry no user id.
            return null;
        }

        @Override
        public String getAppKey() {
            return "musicx";
        }

        /**
         * Takes the source from the intent's data URI first, then from its action, and falls back
         * to UNKNOWN, which is also used for a null intent; the keyword is always musicx. For
         * example, an ACTION_MAIN intent without a launchSource parameter yields WELCOME.
         */
        @Override
        public LaunchSourcePackage getLaunchSource(Intent intent) {
            LaunchSourcePackage.Builder builder = new LaunchSourcePackage.Builder();
            if (intent != null) {
                LaunchSourcePackage.Source source = getSourceFromData(intent);
                if (source == null) {
                    source = getSourceFromAction(intent);
                }

                if (source != null) {
                    return builder.source(source).keyword("musicx").build();
                }
            }
            return builder.source(LaunchSourcePackage.Source.UNKNOWN).keyword("musicx").build();
        }

        private static LaunchSourcePackage.Source getSourceFromAction(Intent intent) {
            if (Intent.ACTION_MAIN.equals(intent.getAction())) {
                return LaunchSourcePackage.Source.WELCOME;
            }
            return null;
        }

        /**
         * The launchSource query parameter must match a Source constant name exactly, since
         * valueOf is case-sensitive. An unknown name is logged and gives null, so the action is
         * checked next.
         */
        private static LaunchSourcePackage.Source getSourceFromData(Intent intent) {
            if (intent.getData() == null) {
                return null;
            }

            String launchSource = intent.getData().getQueryParameter("launchSource");
            if (!TextUtils.isEmpty(launchSource)) {
                try {
                    return LaunchSourcePackage.Source.valueOf(launchSource);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

    }

}
