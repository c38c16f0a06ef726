/*
 * Completion listener that closes the task only when its operation did not succeed.
 */
package app.core;

final class CloseIfFailedListener implements CompletionListener {
  @Override
  public void operationComplete(TaskState result) {
    if (!result.isSuccessful()) {
      result.getTask().close();
    }
  }
}
