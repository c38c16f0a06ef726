/*
 * Bridges SongMutationHost mutation events to an OksDBManager.DbOpListener: the constructor sets
 * both fields, then registers this object with the listener, and each callback casts its untyped
 * params to an OksDBManager params type before forwarding. Params of another type throw
 * ClassCastException.
 */
package app.core;

import com.brarofen.musicx.manager.storage.OksDBManager;

public class SongPathsCallback implements SongMutationHost.MutationListener {

    final OksDBManager manager;
    final OksDBManager.DbOpListener listener;

    public SongPathsCallback(OksDBManager manager, OksDBManager.DbOpListener listener) {
        this.manager=manager;
        this.listener=listener;
        OksDBManager.DbOpListener.setListener(listener, this);
    }

    @Override
    public void onInsert(Object params){
        listener.onInsert((OksDBManager.InsertOpParams)params);
    }

    @Override
    public void onDelete(Object params){
        listener.onQuery((OksDBManager.SongIdsParams)params);
    }

    @Override
    public void onUpdate(Object params){
        listener.onUpdate((OksDBManager.UpdateOpParams)params);
    }
}
