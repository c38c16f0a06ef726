package app.core;

final class StartupTasks implements Runnable {

    /**
     * One step of the start that runs on the pool after the module is built.
     */
    interface Task {
        void execute();
    }


    StartupTasks() {
    }

    /**
     * The steps run in sequence on the calling thread, and a throw stops the ones after it.
     */
    @Override
    public void run() {
        new InitTasks.EarlyTask().run();
        new InitTasks.MiddleTask().run();
        new InitTasks.LateTask().run();
    }
}
