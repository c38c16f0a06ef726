package app.core;

/**
 * A scene page of the pager, told when it is selected, left, dragged away from or settled on again.
 */
public interface SceneItem {
  /** Whether the player plays this page's playlist. */
  boolean isReady();

  void activate();

  void deactivate();

  void navigate();

  void refresh();
}
