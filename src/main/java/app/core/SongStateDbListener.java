/*
 * Mirrors song database changes into SongCacheManager's in-memory id sets and notifies its
 * listeners. Inserts add the song to downloadedIds and, depending on op type, to cachingIds or
 * finishedIds. Updates move ids into or out of cachingIds, pendingIds and finishedIds. A query
 * callback removes its ids from all four sets. Each set is locked on itself while it changes, and
 * listeners are iterated from a snapshot.
 */
package app.core;

import com.brarofen.base.utils.ThreadPool;
import com.brarofen.musicx.manager.storage.OksDBManager;

import java.util.Collections;
import java.util.List;

/**
 * 监听数据库状态改变
 * Listens data changes.
 */
class SongStateDbListener extends OksDBManager.DbOpListener {

    /**
     * Owner of the id sets and listener list; each set is used as its own lock here.
     */
    final SongCacheManager songCacheManager;

    SongStateDbListener(SongCacheManager songCacheManager) {
        this.songCacheManager = songCacheManager;
    }

    @Override
    public void onInsert(OksDBManager.InsertOpParams params) {
        super.onInsert(params);
        // Every insert marks the song downloaded, whatever its op type. Op types other than the
        // two cases below change no further set.
        synchronized (songCacheManager.downloadedIds) {
            songCacheManager.downloadedIds.add(params.songId);
        }
        switch (params.opType) {
            case INSERT_LIKE:
                synchronized (songCacheManager.cachingIds) {
                    songCacheManager.cachingIds.add(params.songId);
                }
                // Liking a song reports it to listeners as added, the inverse of the dislike path
                // below.
                for (final SongCacheManager.Listener listener : songCacheManager.listeners.snapshot()) {
                    listener.onAdded(params.songId);
                }
                break;
            case INSERT_PACK:
                synchronized (songCacheManager.finishedIds) {
                    songCacheManager.finishedIds.add(params.songId);
                }
                break;
        }
    }

    @Override
    public void onUpdate(OksDBManager.UpdateOpParams params)
    {
        super.onUpdate(params);
        switch (params.opType)
        {
            // Same as the INSERT_LIKE path, except that downloadedIds is not touched.
            case UPDATE_LIKE:
                synchronized (songCacheManager.cachingIds) {
                    songCacheManager.cachingIds.add(params.songId);
                }
                for (final SongCacheManager.Listener listener : songCacheManager.listeners.snapshot()) {
                    listener.onAdded(params.songId);
                }
            break;
            // Dislike undoes the like path: the id leaves cachingIds and listeners get onRemoved.
            case UPDATE_DISLIKE:
                synchronized (songCacheManager.cachingIds) {
                    songCacheManager.cachingIds.remove(params.songId);
                }
                for (final SongCacheManager.Listener listener : songCacheManager.listeners.snapshot()) {
                    listener.onRemoved(params.songId);
                }
                break;
            // A downloaded update puts the id in pendingIds and starts a SizeLoader for just that
            // one id on the thread pool.
            case UPDATE_DOWNLOADED: {
                synchronized (songCacheManager.pendingIds) {
                    songCacheManager.pendingIds.add(params.songId);
                    // The loader is submitted inside the lock, after the add, so the id is already
                    // in pendingIds by the time the loader can run.
                    ThreadPool.execute(songCacheManager.new SizeLoader(Collections.singletonList(params.songId)));
                }
            }
            break;
            // The pack flags only add to or remove from finishedIds, and no listener is told.
            case UPDATE_IS_PACK: {
                synchronized (songCacheManager.finishedIds) {
                    songCacheManager.finishedIds.add(params.songId);
                }
            }
            break;
            case UPDATE_NOT_PACK: {
                synchronized (songCacheManager.finishedIds) {
                    songCacheManager.finishedIds.remove(params.songId);
                }
            }
            break;
        }
    }

    @Override
    public void onQuery(OksDBManager.SongIdsParams params) {
        super.onQuery(params);
        // A query callback is handled as a removal: every id in params leaves all four sets.
        synchronized (songCacheManager.downloadedIds) {
            songCacheManager.downloadedIds.removeAll(params.songIds);
        }
        synchronized (songCacheManager.cachingIds) {
            // The snapshot is taken once, inside the cachingIds lock, and onRemoved runs while
            // that lock is held. In the like and dislike paths, listeners are called after the
            // lock is released.
            final List<SongCacheManager.Listener> snapshot = songCacheManager.listeners.snapshot();
            for (long songId : params.songIds) {
                // Only ids that were really in cachingIds notify listeners, so a duplicate or
                // unknown id sends no onRemoved.
                if (!songCacheManager.cachingIds.remove(songId)) {
                    continue;
                }
                for (SongCacheManager.Listener listener : snapshot) {
                    listener.onRemoved(songId);
                }
            }
        }
        synchronized (songCacheManager.pendingIds) {
            songCacheManager.pendingIds.removeAll(params.songIds);
        }
        synchronized (songCacheManager.finishedIds) {
            songCacheManager.finishedIds.removeAll(params.songIds);
        }
    }
}
