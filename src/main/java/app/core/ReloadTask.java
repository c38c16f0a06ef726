/*
 * Resumes resumable downloads. It creates a worker for each resumable task while holding the
 * target's tasks lock, then resumes those workers after the lock is released.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * creates workers for resumable tasks and resumes them.
 *
 */
class ReloadTask implements Runnable {

    final DownloadTaskManager2 target;

    ReloadTask(DownloadTaskManager2 target)
    {
        this.target = target;
    }
    
    @Override
    public void run() {
        List<DownloadTaskManager> tasks = new ArrayList<DownloadTaskManager>();
        List<FilterItem> downloadingTaskInfos = target.getResumableTasks();
        synchronized (target.tasks) {
            for (FilterItem info : downloadingTaskInfos) {
                tasks.add(target.createTaskWorker(info));
            }
        }

        // Resuming happens outside the synchronized block, so the lock is held only while the
        // workers are created.
        for (DownloadTaskManager task : tasks) {
            task.resumeDownload();
        }
    }

}
