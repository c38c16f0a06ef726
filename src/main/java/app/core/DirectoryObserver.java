/*
 * Watches a cache directory and reloads an entry into its FileDiskCache whenever a file there is
 * closed after writing, unless the cache lists that name among the files it wrote itself.
 */
package app.core;

import android.os.FileObserver;

import java.io.File;

/**
 * 同步代码块防止数据竞争
 */

class DirectoryObserver extends FileObserver {

  final FileDiskCache owner;

  DirectoryObserver(FileDiskCache owner, String apath) {
    super(apath);
    this.owner = owner;
  }

  @Override
  public void onEvent(int event, String path) {
    if ((FileObserver.CLOSE_WRITE & event) != 0) {
      synchronized (owner) {
        if (owner.writtenFileNames.contains(path)) {
          return;
        }
        // The event's path is resolved against the cache's rootDirectory before loading.
        File entryFile = new File(owner.rootDirectory, path);
        owner.loadEntry(entryFile);
      }
    }
  }
}
