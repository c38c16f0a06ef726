/*
 * Keeps an in-memory list of liked songs in step with database callbacks. New likes go to the
 * front of owner.detail.songs. Queries start a SongListRefresher on the thread pool. Like, dislike
 * and downloaded updates may start a DeferredUpdateTask. Every read or write of the shared list
 * holds the owner.detail monitor.
 */
package app.core;

import com.brarofen.base.utils.ThreadPool;
import com.brarofen.musicx.manager.storage.OksDBManager.DbOpListener;
import com.brarofen.musicx.manager.storage.OksDBManager.InsertOpParams;
import com.brarofen.musicx.manager.storage.OksDBManager.SongIdsParams;
import com.brarofen.musicx.manager.storage.OksDBManager.UpdateOpParams;
import com.brarofen.musicx.model.Song;

import java.util.Collections;
import java.util.List;

class LikeSongListener extends DbOpListener {
    /**
     * Holds the detail state that this listener changes and the notifyDataChanged target.
     */
    final PlaylistEvents owner;

    LikeSongListener(PlaylistEvents owner) {
        this.owner = owner;
    }

    @Override
    public void onInsert(InsertOpParams params) {
        super.onInsert(params);
        switch (params.opType) {
            case INSERT_LIKE:
                // onUpdate locks the same monitor, so list changes and membership checks never
                // overlap.
                synchronized (owner.detail) {
                    // Until the detail has been fetched, nothing is added and no notification is
                    // sent.
                    if (owner.detail.detailFetched) {
                        owner.detail.songs.add(0, params.song);
                        // This caps the list at 100, newest first. Adding to a full list of 100
                        // makes 101 entries, and the last one is dropped.
                        if (owner.detail.songs.size() > 100) {
                            owner.detail.songs.remove(owner.detail.songs.size() - 1);
                        }
                        owner.notifyDataChanged(true);
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void onQuery(SongIdsParams params) {
        super.onQuery(params);
        // The refresh runs on the pool, not on the thread that delivered the callback.
        ThreadPool.execute(new SongListRefresher(this, params));
    }

    @Override
    public void onUpdate(UpdateOpParams params) {
        super.onUpdate(params);
        boolean deleteFromSong = false;
        boolean updateLocalSong = false;
        switch (params.opType) {
            case UPDATE_LIKE:
                updateLocalSong = true;
                break;
            case UPDATE_DISLIKE:
                synchronized (owner.detail) {
                    // A dislike schedules work only when that song id is in the current list.
                    updateLocalSong = hasAnySongId(Collections.singletonList(params.songId), owner.detail.songs);
                }
                break;
            case UPDATE_DOWNLOADED:
                // A downloaded update always sets deleteFromSong, so this case always schedules a
                // task. The list check only sets updateLocalSong.
                deleteFromSong = true;
                synchronized (owner.detail) {
                    updateLocalSong = hasAnySongId(Collections.singletonList(params.songId), owner.detail.songs);
                }
                break;
        }
        if (deleteFromSong || updateLocalSong) {
            ThreadPool.execute(new DeferredUpdateTask(this, deleteFromSong, updateLocalSong));
        }
    }

    /**
     * Scans songs in order and returns true at the first id found in songIds. An empty list on
     * either side gives false.
     */
    final boolean hasAnySongId(List<Long> songIds, List<Song> songs) {
        for (Song song: songs) {
            if (songIds.contains(song.id)) {
                return true;
            }
        }
        return false;
    }
}
