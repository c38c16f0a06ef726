package app.core;

import com.brarofen.logv3.model.packages.LaunchSourcePackage;
import com.brarofen.logv3.model.packages.LogReportEvent;

/**
 * Sends one launch source event; runs on the reporter's thread.
 */
class LaunchSourceReportTask implements Runnable {

  final LogReporterV3 reporter;
  final LaunchSourcePackage launchSourcePackage;

  LaunchSourceReportTask(LogReporterV3 reporter, LaunchSourcePackage launchSourcePackage) {
    this.reporter = reporter;
    this.launchSourcePackage = launchSourcePackage;
  }

  @Override
  public void run() {
    reporter.onEventSync(new LogReportEvent.Builder().launch_source_package(launchSourcePackage));
  }
}
