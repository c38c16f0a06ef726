/*
 * Adapts a BackgroundTask to Runnable so that an executor or thread can call its execute method.
 */
package app.core;

class DelegatingRunnable implements Runnable {

    final BackgroundTask task;

    DelegatingRunnable(BackgroundTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
    }
}
