/*
 * Set of weakly held objects. add skips any object equal to a live entry, remove drops the first
 * live equal one, and iteration yields only objects not yet collected. All access to refs is
 * synchronized on the collection, and iterators walk a snapshot, so callers may add or remove
 * while iterating. Cleared references are pruned lazily as an iterator passes them.
 */
package app.core;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 *
 引用例子：
 weakCollection.add(activity)
 weakCollection.remove(activity)
 weakCollection.add(activity)
 Cursor2<Object> iterator = weakCollection.iterator();
 while (true) {
 Object item = iterator.next();
 if (item == null) {
 break;
 }
 }
 */

public class WeakCollection<T> {
  private final Queue<WeakReference<T>> refs = new LinkedList<WeakReference<T>>();

  public synchronized void add(T t) {
    boolean isFound = false;
    for (WeakReference<T> ref : refs) {
      T trackable = ref.get();
      // Cleared references are skipped in the duplicate check, so an object equal to a collected
      // one is added anew.
      if (trackable != null && trackable.equals(t)) {
        isFound = true;
        break;
      }
    }
    if (!isFound) {
      refs.add(new WeakReference<T>(t));
    }
  }

  public synchronized void remove(T t) {
    for (Iterator<WeakReference<T>> iterator = refs.iterator(); iterator.hasNext();) {
      WeakReference<T> ref = iterator.next();
      T trackable = ref.get();
      if (trackable != null && trackable.equals(t)) {
        iterator.remove();
        break;
      }
    }
  }

  /**
   * Cleared references are counted too, so this can stay false after every object has been
   * collected, until an iterator prunes them.
   */
  public synchronized boolean isEmpty() {
    return refs.isEmpty();
  }

  /**
   * next() returns null at the end, so a null result ends iteration and is never an item.
   */
  public synchronized Cursor2<T> iterator() {
    return new WeakIterator();
  }

  /**
   * The whole copy runs under the lock, and the iterator's pruning takes the same lock again,
   * which Java allows because monitors are reentrant.
   */
  public synchronized List<T> toList() {
    List<T> list = new ArrayList<T>(refs.size());
    Cursor2<T> iterator = iterator();
    while (true) {
      T item = iterator.next();
      if (item == null) {
        break;
      }
      list.add(item);
    }
    return list;
  }

  class WeakIterator implements Cursor2<T> {
    private Queue<WeakReference<T>> queue = new LinkedList<WeakReference<T>>();
    private Iterator<WeakReference<T>> iterator;

    {
      // The copy is taken while iterator() holds the lock, so the snapshot is consistent and later
      // adds are not seen by this iterator.
      queue.addAll(refs);
      iterator = queue.iterator();
    }

    @Override
    public T next() {
      while (iterator.hasNext()) {
        WeakReference<T> ref = iterator.next();
        T trackable = ref.get();
        if (trackable != null) {
          return trackable;
        }
        // The dead reference is dropped from both the snapshot and refs, so no later walk visits
        // it again.
        iterator.remove();
        synchronized (WeakCollection.this) {
          refs.remove(ref);
        }
      }
      return null;
    }
  }

  public interface Cursor2<T> {
    public T next();
  }
}
