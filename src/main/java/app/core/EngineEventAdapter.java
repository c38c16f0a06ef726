package app.core;

/**
 * Hands the engine's record changes to the app's download manager as DownloadInfos.
 */
class EngineEventAdapter implements DownloadObserver {
  final DownloadManager manager;

  EngineEventAdapter(DownloadManager manager) {
    this.manager = manager;
  }

  @Override
  public void notifyTask(FilterItem task) {
    manager.onInfoChanged(new DownloadInfoWrapper(task));
  }

  @Override
  public void consumeTask(long id, String title) {
    FilterItem task = manager.engine.getRecord(id);
    if (task != null) {
      task.title = title;
      manager.onInfoChanged(new DownloadInfoWrapper(task));
    }
  }

  @Override
  public void updateTask(FilterItem task) {
    manager.notifyListeners(new DownloadInfoWrapper(task));
  }
}
