/*
 * Wraps a task so that the queue's pending count drops and its last-active time is stamped once
 * the task has run.
 */
package app.core;

class TimedTaskWrapper implements Runnable {

  //~ Instance fields ------------------------------------

  final DownloadDispatcherHolder.TaskQueue counter;
  final Runnable task;

  //~ Constructors ---------------------------------------

  TimedTaskWrapper(DownloadDispatcherHolder.TaskQueue counter, Runnable task) {
    this.counter = counter;
    this.task = task;
  }

  //~ Methods --------------------------------------------

  @Override
  public void run() {
    // The bookkeeping runs only after task.run returns normally; an exception skips both updates.
    task.run();
    counter.pendingCount.decrementAndGet();
    counter.lastActiveTime = System.currentTimeMillis();
  }

}
