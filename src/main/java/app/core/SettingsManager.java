package app.core;

import com.brarofen.base.utils.ThreadPool;
import com.brarofen.musicx.app.OksApp;
import com.brarofen.plugin.walkman.model.Album;

import java.util.List;

/**
 * The song state sets (liked, downloaded, packed, sizes) the app asks about, kept live from the
 * song database; it also keeps the offline pack's cache manager and links finished downloads to
 * their songs.
 */
public class SettingsManager {

  /** Something that reloads its state from the database. */
  public interface Refreshable {
    void refresh();
  }

  /** Told when the song states have been loaded. */
  public interface Listener {
    void onPrepare();
  }

  /** Told to (re)attach itself to the download manager. */
  public interface DownloadChangeListener {
    void onDownloadChanged();
  }

  private final SongCacheManager songs = new SongCacheManager();
  private final CacheManager cacheManager = new CacheManager();
  private final DownloadChangeListener downloadSync = new DownloadUrlSyncListener();
  private final ListenerList<Listener> prepareListeners = new ListenerList<Listener>();

  public SettingsManager() {
    prepareListeners.add(cacheManager);
  }

  /** Loads the state sets and starts linking finished downloads to songs, off the main thread. */
  public void load() {
    ThreadPool.execute(new SettingsLoadTask(this));
  }

  void prepare() {
    songs.refresh();
    downloadSync.onDownloadChanged();
    for (Listener listener : prepareListeners.snapshot()) {
      listener.onPrepare();
    }
  }

  CacheManager getCacheManager() {
    return cacheManager;
  }

  public boolean isLiked(long id) {
    return songs.isCaching(id);
  }

  public boolean isPacked(long id) {
    return songs.isFinished(id);
  }

  /** Whether the song's file is on the device. */
  public boolean isDownloaded(long id) {
    return songs.isPending(id);
  }

  public boolean isSongLocal(long id) {
    return songs.isPending(id);
  }

  /** Whether the song is stored in the song database. */
  public boolean isSongAvailable(long id) {
    return songs.isDownloaded(id);
  }

  /** The songs of the offline pack. */
  public List<Long> getSongIds() {
    return songs.getFinishedIds();
  }

  public long getSize(long id) {
    return songs.getSize(id);
  }

  public long getSongSize(long id) {
    return getSize(id);
  }

  public void registerListener(SongCacheManager.Listener listener) {
    songs.addListener(listener);
  }

  public void addListener(SongCacheManager.Listener listener) {
    songs.addListener(listener);
  }

  /** The album the player service plays, or null. */
  public Album getCurrentAlbum() {
    return OksApp.getWalkmanManager().getServiceAlbum();
  }

  /** Offline mode was turned off: the pack sync stops and its music downloads are deleted. */
  public void onOfflineDisabled() {
    cacheManager.requestSync();
  }

  static class SettingsLoadTask implements Runnable {
    final SettingsManager manager;

    SettingsLoadTask(SettingsManager manager) {
      this.manager = manager;
    }

    @Override
    public void run() {
      manager.prepare();
    }
  }
}
