/*
 * Extends CompletionListener with onProgress, which carries the task state, percentage, cost time
 * and speed per second.
 */
package app.core;

/**
 * Receives progress updates of a task.
 */
public interface TaskProgressListener extends CompletionListener {

    public void onProgress(TaskState state, long percentage, long costTime, long speedPerSecond);

}
