/*
 * Wraps a Runnable as a cancellable task: run returns early if cancelled, otherwise marks it
 * finished under the task's lock, runs the work, and reports complete or fail.
 */
package app.core;

public class CancellableRunnableTask extends TaskBase implements Runnable {
    private final Runnable task;
    private boolean finished;

    public CancellableRunnableTask(NetworkSession session, Runnable task) {
        super(session, true);
        this.task = task;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (isCancelled()) {
                return;
            } else {
                finished = true;
            }
        }
        try {
            task.run();
            complete();
        } catch (Throwable e) {
            fail(e);
        }
    }
}
