package com.brarofen.logv3.toolkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.core.BaseLogConfig;
import app.core.LogReporterV3;

/**
 * Reports the launch source (read from the intent by the log config) for each fresh start of an
 * activity and each new intent it receives.
 */
public class LaunchLogger {

  private final LogReporterV3 reporter;
  private final BaseLogConfig config;

  public LaunchLogger(LogReporterV3 reporter, BaseLogConfig config) {
    this.reporter = reporter;
    this.config = config;
  }

  public void dispatchResult(Activity activity, Intent intent, Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      reporter.reportLaunchSource(config.getLaunchSource(intent));
    }
  }

  public void dispatchStart(Activity activity, Intent intent) {
    reporter.reportLaunchSource(config.getLaunchSource(intent));
  }

  public void dispatchNew(Activity activity, Intent intent) {
  }

  public void dispatchPause(Activity activity) {
  }

  public void dispatchResume(Activity activity) {
  }
}
