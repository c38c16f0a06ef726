package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A thread-safe list of listeners; callers iterate over copies.
 */
public class ListenerList<T> {
  private final List<T> listeners = new ArrayList<T>();

  public synchronized void add(T listener) {
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public synchronized void remove(T listener) {
    listeners.remove(listener);
  }

  public synchronized List<T> snapshot() {
    return new ArrayList<T>(listeners);
  }

  public List<T> toList() {
    return snapshot();
  }
}
