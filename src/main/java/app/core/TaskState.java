/*
 * Contract for inspecting a task's outcome and session, subscribing to its completion, and
 * deciding on retries or size limits.
 */
package app.core;

public interface TaskState {

  TaskState reset();

  boolean isCancelled();

  boolean isDone();

  boolean isFailed();

  Throwable getError();

  NetworkSession getSession();

  void addListener(CompletionListener listener);

  void removeListener(CompletionListener listener);

  boolean isInRange(long minSize, long maxSize, long totalSize);

  boolean isRetryable(Throwable error);
}
