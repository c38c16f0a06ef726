/*
 * Runnable that builds the common log package from the context and stores it in the reporter's
 * commonPackage field. LogReporterV3 queues it in its constructor so that later event tasks can
 * read that field.
 */
package app.core;

import android.content.Context;

class LogDeviceInfoLoader implements Runnable {

    final LogReporterV3 reporter;
    final LogPackageProvider packageProvider;
    final Context context;

    LogDeviceInfoLoader(LogReporterV3 reporter, LogPackageProvider packageProvider, Context context) {
        this.reporter = reporter;
        this.packageProvider = packageProvider;
        this.context = context;
    }

    @Override
    public void run() {
        reporter.commonPackage = packageProvider.buildCommonPackage(context);
    }

}
