/*
 * Checks whether changed song ids appear in either of the owner's two lists and, if any do,
 * notifies and refreshes. Each list is read under its own lock, one after the other, so no two
 * locks are ever held together.
 */
package app.core;

import com.brarofen.musicx.manager.storage.OksDBManager;

class SongListRefresher implements Runnable {

    final OksDBManager.SongIdsParams change;

    final LikeSongListener owner;

    SongListRefresher(LikeSongListener owner, OksDBManager.SongIdsParams change) {
        this.owner = owner;
        this.change = change;
    }

    @Override
    public void run() {
        boolean primaryChanged;
        synchronized (this.owner.owner.primaryList) {
            primaryChanged = this.owner.hasAnySongId(this.change.songIds, this.owner.owner.primaryList.songs);
        }
        boolean secondaryChanged;
        synchronized (this.owner.owner.secondaryList) {
            secondaryChanged = this.owner.hasAnySongId(this.change.songIds, this.owner.owner.secondaryList.songs);
        }
        // Notification and refresh run outside both locks and only when at least one list matched;
        // the two flags tell which lists did.
        if (primaryChanged || secondaryChanged) {
            this.owner.owner.notifyChanged(primaryChanged, secondaryChanged);
            this.owner.owner.refreshSecondary(secondaryChanged);
        }
    }
}
