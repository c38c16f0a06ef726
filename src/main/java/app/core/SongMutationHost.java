package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brarofen.base.utils.ThreadPool;

import java.util.HashMap;
import java.util.Map;

/**
 * A database whose writes are told, with the caller's op params, to the listeners registered for
 * the table (on a background thread).
 */
public class SongMutationHost {

  /** Told of inserts, deletes and updates of a table, with the op params of the write. */
  public interface MutationListener {
    void onInsert(Object params);

    void onDelete(Object params);

    void onUpdate(Object params);
  }

  /** Calls one callback of a listener. */
  interface Applier {
    void apply(MutationListener listener);
  }

  private final ExternalDatabaseHelper helper;
  private final Map<String, ListenerList<MutationListener>> listeners =
      new HashMap<String, ListenerList<MutationListener>>();

  public SongMutationHost(ExternalDatabaseHelper helper) {
    this.helper = helper;
  }

  public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
      String groupBy, String having, String orderBy) {
    return helper.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
  }

  /** Like query, with a LIMIT. */
  public Cursor queryOrdered(String table, String[] columns, String selection, String[] selectionArgs,
      String groupBy, String having, String orderBy, String limit) {
    return helper.queryWithLimit(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
  }

  public long insert(String table, ContentValues values, final Object opParams) {
    long id = helper.insert(table, null, values);
    if (id != -1 && opParams != null) {
      dispatch(table, new Applier() {
        @Override
        public void apply(MutationListener listener) {
          listener.onInsert(opParams);
        }
      });
    }
    return id;
  }

  /** Inserts, replacing the row with the same key; listeners get an insert. */
  public long insertWithOnConflict(String table, ContentValues values, int conflictAlgorithm,
      final Object opParams) {
    long id = helper.getWritableDatabase().insertWithOnConflict(table, null, values, conflictAlgorithm);
    if (id != -1 && opParams != null) {
      dispatch(table, new Applier() {
        @Override
        public void apply(MutationListener listener) {
          listener.onInsert(opParams);
        }
      });
    }
    return id;
  }

  public int update(String table, ContentValues values, String where, String[] whereArgs,
      final Object opParams) {
    int count = helper.update(table, values, where, whereArgs);
    notifyUpdate(table, count, opParams);
    return count;
  }

  public int updateWithOnConflict(String table, ContentValues values, String where, String[] whereArgs,
      final Object opParams) {
    int count = helper.getWritableDatabase().updateWithOnConflict(table, values, where, whereArgs,
        SQLiteDatabase.CONFLICT_REPLACE);
    notifyUpdate(table, count, opParams);
    return count;
  }

  private void notifyUpdate(String table, int count, final Object opParams) {
    if (count > 0 && opParams != null) {
      dispatch(table, new Applier() {
        @Override
        public void apply(MutationListener listener) {
          listener.onUpdate(opParams);
        }
      });
    }
  }

  public int delete(String table, String where, String[] whereArgs, final Object opParams) {
    int count = helper.delete(table, where, whereArgs);
    if (count > 0 && opParams != null) {
      dispatch(table, new Applier() {
        @Override
        public void apply(MutationListener listener) {
          listener.onDelete(opParams);
        }
      });
    }
    return count;
  }

  /** Registers the listener for the table's changes. */
  public void queryAsync(String table, MutationListener listener) {
    listenersOf(table).add(listener);
  }

  /** Unregisters the listener from the table's changes. */
  public void executeAsync(String table, MutationListener listener) {
    listenersOf(table).remove(listener);
  }

  private ListenerList<MutationListener> listenersOf(String table) {
    synchronized (listeners) {
      ListenerList<MutationListener> list = listeners.get(table);
      if (list == null) {
        list = new ListenerList<MutationListener>();
        listeners.put(table, list);
      }
      return list;
    }
  }

  private void dispatch(String table, Applier applier) {
    ThreadPool.execute(new ListDispatchRunnable(this, listenersOf(table), applier));
  }
}
