package app.core;

/**
 * Passes a running download's progress to the dispatcher.
 */
class StatusUpdateTask implements Runnable {
  final DownloadDispatcherHolder holder;
  final FilterItem task;

  StatusUpdateTask(DownloadDispatcherHolder holder, FilterItem task) {
    this.holder = holder;
    this.task = task;
  }

  @Override
  public void run() {
    holder.dispatcher.updateTask(task);
  }
}
