/*
 * Runnable that passes the owner's cachingIds to onListChanged on every listener in a snapshot of
 * the owner's listener list.
 */
package app.core;

class ListenerNotifyTask2 implements Runnable {

    final SongCacheManager.IdsRefresher wrapper;

    ListenerNotifyTask2(SongCacheManager.IdsRefresher wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        for (final SongCacheManager.Listener listener : wrapper.owner.listeners.snapshot()) {
            listener.onListChanged(wrapper.owner.cachingIds);
        }
    }
}
