/*
 * Listener that removes the ticked id's worker from the manager's tasks map, under that map's
 * lock.
 */
package app.core;

class TaskRemovedListener implements TickListener2 {
  final DownloadTaskManager2 manager;

  TaskRemovedListener(DownloadTaskManager2 taskManager) {
    manager = taskManager;
  }

  @Override
  public void onTick(long localId) {
    synchronized (manager.tasks) {
      manager.tasks.remove(localId);
    }
  }
}
