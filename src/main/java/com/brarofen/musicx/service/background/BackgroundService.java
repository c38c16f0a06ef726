/*
 * Concrete background host service that only adds building its scheduler from SchedulerFactory.
 */
package com.brarofen.musicx.service.background;

import app.core.SchedulerFactory;

public class BackgroundService extends BaseBackgroundService {

  @Override
  protected BaseBackgroundScheduler createScheduler() {
    return SchedulerFactory.createScheduler();
  }

}
