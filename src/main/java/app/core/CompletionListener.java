/*
 * Callback for a finished task operation, with two shared ready-made listeners: one closes the
 * task every time, one only on failure.
 */
package app.core;

import java.util.EventListener;

public interface CompletionListener extends EventListener {
  
  void operationComplete(final TaskState result);
  
  CompletionListener CLOSE_ON_COMPLETE = new CloseOnCompleteListener();
  CompletionListener CLOSE_IF_FAILED = new CloseIfFailedListener();

}
