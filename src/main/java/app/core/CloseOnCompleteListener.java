/*
 * Completion listener that closes the task whatever the outcome of its operation.
 */
package app.core;

final class CloseOnCompleteListener implements CompletionListener {
  @Override
  public void operationComplete(TaskState result) {
    result.getTask().close();
  }
}
