/*
 * Lifecycle object that creates a NetworkSession for a MediaLibraryStore and supports release().
 */
package app.core;

public interface ServiceCallback extends Lifecycle {

  NetworkSession createTask(MediaLibraryStore store);

  @Override
  void release();
}
