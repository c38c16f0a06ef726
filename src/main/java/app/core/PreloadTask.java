package app.core;

/**
 * Runs the start-up steps on the pool, at low priority, right after the module is built.
 */
class PreloadTask implements Runnable {

  private final MusicxApplication application;

  PreloadTask(MusicxApplication application) {
    this.application = application;
  }

  @Override
  public void run() {
    new StartupTasks().run();
  }
}
