/*
 * Carries a time and a task id so the dispatcher's consumeTask call can be posted and run later on
 * whatever thread runs this runnable.
 */
package app.core;

class ConsumeTaskRunnable implements Runnable
{
  final String taskId;
  final DownloadDispatcherHolder holder;
  final long time;

  ConsumeTaskRunnable(DownloadDispatcherHolder holder, long time,
		  String taskId )
  {
  	this.holder=holder;
    this.time=time;
    this.taskId = taskId;
    
  }

  @Override
  public void run()
  {
  	holder.dispatcher.consumeTask( this.time, this.taskId );
  }
	
}
