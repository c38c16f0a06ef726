/*
 * Runnable that tells every listener in the list, in list order, that the external storage
 * directory changed from oldPath to newPath.
 */
package app.core;

import com.brarofen.base.storage.StorageManager;

import java.util.List;

public class StorageDirectoryNotifier implements Runnable {

    final StorageManager storageManager;
    final List listeners;
    final String oldPath;
    final String newPath;

    public StorageDirectoryNotifier(StorageManager storageManager, List listeners, String oldPath, String newPath) {
        this.storageManager = storageManager;
        this.listeners = listeners;
        this.oldPath = oldPath;
        this.newPath = newPath;
    }

    @Override
    public void run() {
        // The raw List is cast unchecked, so an element of another type throws ClassCastException
        // only when reached, after earlier listeners were notified.
        for (StorageManager.OnExternalStorageDirectoryChangedListener l : (List<StorageManager.OnExternalStorageDirectoryChangedListener>) listeners)
            l.onChanged(oldPath, newPath);
    }

}
