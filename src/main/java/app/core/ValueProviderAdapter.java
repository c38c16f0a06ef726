/*
 * Supplies a fixed MediaLibraryStore through TaskManagerProvider, passing it through
 * AssertHelper.requireStore on every request.
 */
package app.core;

final class ValueProviderAdapter implements TaskManagerProvider {
  final MediaLibraryStore store;

  ValueProviderAdapter(MediaLibraryStore store) {
    this.store = store;
  }

  @Override
  public MediaLibraryStore getTaskManager() {
    return AssertHelper.requireStore(store);
  }
}
