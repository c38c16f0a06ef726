/*
 * Holds four id lists read from the database and a map of per-song sizes, each guarded by locking
 * on itself. refresh() runs step by step on the calling thread. IdsRefresher reloads every list
 * and posts a listener notification to the app handler. SizeLoader then sizes the pending ids, and
 * an async song-table query is started with a change listener.
 */
package app.core;

import android.text.TextUtils;

import com.brarofen.base.utils.CollectionUtils;
import com.brarofen.base.utils.FileUtil;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.musicx.manager.storage.OksDBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps song id lists and cached file sizes loaded from the database.
 */
public class SongCacheManager implements SettingsManager.Refreshable {

  /**
   * Filled with the database's liked song ids on each refresh.
   */
  final List<Long> downloadedIds = new ArrayList<Long>();
  /**
   * Filled with the played song ids; listeners are notified after this list is reloaded.
   */
  final List<Long> cachingIds = new ArrayList<Long>();
  /**
   * Filled with the disliked song ids; refresh loads sizes for exactly these ids.
   */
  final List<Long> pendingIds = new ArrayList<Long>();
  /**
   * Filled with the pack song ids.
   */
  final List<Long> finishedIds = new ArrayList<Long>();

  public interface Listener {
    void onRemoved(long id);

    void onAdded(long id);

    void onListChanged(List<Long> list);
  }

  /**
   * Maps a song id to its size. SizeLoader skips ids already present, so a stored size is kept
   * across refreshes.
   */
  private final Map<Long, Long> songSizes = new HashMap<Long, Long>();
  ListenerList<Listener> listeners = new ListenerList<Listener>();

  /**
   * Looks up paths for all ids in one query. For each id not yet sized, it measures a local file
   * directly, or else falls back to a single-path lookup and the web cache size.
   */
  class SizeLoader implements Runnable {

    private final List<Long> ids;

    SizeLoader(List<Long> ids) {
      this.ids = ids;
    }

    @Override
    public void run() {
      Map<Long,String> pathsById = OksApp.getDBManager().getSongPaths(ids);
      // The whole batch holds the map lock, so getSize callers wait until it finishes.
      synchronized (songSizes) {
        for (long id : ids) {
          if (songSizes.containsKey(id)) {
            continue;
          }
          String path = pathsById.get(id);
          // Paths with the local file prefix are measured on disk; any other path, or a missing
          // one, goes through the web cache lookup.
          if (path != null && path.startsWith(LocalPrefixes.LOCAL_FILE)) {
            songSizes.put(id, FileUtil.getFileSize(path));
          } else {
            path = OksApp.getDBManager().getSongPath(id);
            long size = 0;
            // An empty path stores 0, and that id is then skipped on later refreshes.
            if (!TextUtils.isEmpty(path)) {
              size = computeSize(path);
            }
            songSizes.put(id, size);
          }
        }
      }
    }

    private long computeSize(String path) {
      return WebCacheUtils.getCachedFileSize(OksApp.getContext(), path);
    }
  }

  /** Forcefully refresh the cache info. **/
  @Override
  public void refresh() {
    // The ids are reloaded first so that the size pass below sees the fresh pending list.
    new IdsRefresher().run();
    // Sizing runs while holding the pendingIds lock, so isPending and getPendingIds wait until it
    // ends.
    synchronized (pendingIds) {
      new SizeLoader(CollectionUtils.copyFrom(pendingIds)).run();
    }
    OksApp.getDBManager().queryAsync("song",songChangeListener);
  }

  protected boolean isDownloaded(long id) {
    synchronized (downloadedIds) {
      return downloadedIds.contains(id);
    }
  }

  protected boolean isCaching(long id) {
    synchronized (cachingIds) {
      return cachingIds.contains(id);
    }
  }

  protected boolean isPending(long id) {
    synchronized (pendingIds) {
      return pendingIds.contains(id);
    }
  }

  protected boolean isFinished(long id) {
    synchronized (finishedIds) {
      return finishedIds.contains(id);
    }
  }

  protected List<Long> getFinishedIds(){
    synchronized (finishedIds) {
      return CollectionUtils.copyFrom(finishedIds);
    }
  }

  protected List<Long> getCachingIds(){
    synchronized (cachingIds) {
      return CollectionUtils.copyFrom(cachingIds);
    }
  }

  protected List<Long> getPendingIds(){
    synchronized (pendingIds) {
      return CollectionUtils.copyFrom(pendingIds);
    }
  }

  protected long getSize(long id) {
    synchronized (songSizes) {
      // An unknown id returns 0 instead of unboxing null.
      return songSizes.get(id) == null ? 0 : songSizes.get(id);
    }
  }

  class IdsRefresher implements Runnable {
    final SongCacheManager owner = SongCacheManager.this;

    private IdsRefresher() {
    }

    @Override
    public void run() {
      // Each list is cleared and refilled under its own lock, so a reader of one list never sees
      // it half-filled.
      synchronized (downloadedIds) {
        downloadedIds.clear();
        downloadedIds.addAll(OksApp.getDBManager().getLikedSongIds());
      }

      synchronized (cachingIds) {
        cachingIds.clear();
        cachingIds.addAll(OksApp.getDBManager().getPlayedSongIds());
        // Posted right after the played ids are in; the task runs later on the handler's thread,
        // outside this lock.
        OksApp.getHandler().post(new ListenerNotifyTask2(this));
      }

      synchronized (pendingIds) {
        pendingIds.clear();
        pendingIds.addAll(OksApp.getDBManager().getDislikedSongIds());
      }

      synchronized (finishedIds) {
        finishedIds.clear();
        finishedIds.addAll(OksApp.getDBManager().getPackSongIds());
      }
    }
  }

  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  /**
   * Passed to the async song query started in refresh.
   */
  private OksDBManager.DbOpListener songChangeListener = new SongStateDbListener(this);


}
