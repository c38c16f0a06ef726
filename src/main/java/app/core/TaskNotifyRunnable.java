/*
 * Logs a task's name, status and id, then hands the task to the dispatcher's notifyTask, so the
 * notification can be posted and run later.
 */
package app.core;

import android.util.Log;

class TaskNotifyRunnable implements Runnable
{
  final DownloadDispatcherHolder holder;
  final FilterItem task;

  TaskNotifyRunnable( DownloadDispatcherHolder holder, FilterItem task )
  {
    this.holder = holder;
    this.task = task;
  }

  @Override
  public void run()
  {
    Log.i( "Tove", "[notify] " + this.task.getName() + " " + this.task.status
        + " taskId-> " + this.task.taskId
        + " " );
    this.holder.dispatcher.notifyTask( this.task );
  }
}
