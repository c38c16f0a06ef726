/*
 * When run, asks the scene controller to load a scene with the value 15000L and a null listener.
 */
package app.core;

class DelayedRefresh implements Runnable {
  final SceneController sceneController;

  DelayedRefresh(SceneController sceneController) {
    this.sceneController = sceneController;
  }

  @Override
  public void run() {
    this.sceneController.loadScene(15000L, null);
  }
}
