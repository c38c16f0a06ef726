/*
 * Disk cache for Volley entries, with one file per key holding a CacheEntry header followed by the
 * raw data. Reads and writes are synchronized on the instance and also take a file lock, shared
 * for reads and exclusive for writes. The constructor creates the root directory and starts a
 * directory observer on it. put records each written file name and remove drops it. Failed reads
 * remove the key, and failed writes delete the file.
 */
package app.core;

import android.os.FileObserver;

import com.android.volley.Cache;
import com.android.volley.VolleyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileLock;
import java.util.HashSet;
import java.util.Set;

public class FileDiskCache extends BaseDiskCache {

  private static final String TAG = FileDiskCache.class.getSimpleName();

  /**
   * Names of files written by put, removed again by remove. The set is held in memory only and
   * starts empty for each instance.
   */
  Set<String> writtenFileNames = new HashSet<String>();
  private FileObserver observer;

  public FileDiskCache(File directory, int capacity) {
    super(directory, capacity);
    startObserving();
  }

  private void startObserving() {
    // A directory that does not exist yet cannot be watched.
    this.rootDirectory.mkdirs();
    // Kept in a field because a FileObserver that is no longer referenced stops delivering events
    // once it is garbage-collected.
    this.observer = new DirectoryObserver(this, this.rootDirectory.getAbsolutePath());
    this.observer.startWatching();
  }

  @Override
  public Cache.Entry get(String key) {
    synchronized (this) {
      // Only keys already in the in-memory index are read from disk; a key with no index entry
      // returns null without touching the file.
      CacheEntry entry = this.entries.get(key);
      if (entry == null) {
        return null;
      }
      File file = getFileForKey(key);
      EntryStream entryStream = null;
      FileLock lock = null;
      try {
        FileInputStream fileInputStream = new FileInputStream(file);
        // Shared lock over the whole file: other readers may proceed, but the exclusive lock taken
        // in put waits until this one is released.
        lock = fileInputStream.getChannel().lock(0, Long.MAX_VALUE, true);
        entryStream = new EntryStream(fileInputStream);
        // The header is read only to advance the stream past it; the in-memory entry supplies the
        // metadata for the result.
        CacheEntry.read(entryStream);
        // The data length is the file length minus the header bytes consumed; for example, a
        // 1,000-byte file with a 120-byte header yields 880 data bytes.
        Cache.Entry result = entry.toCacheResult(readBytes(entryStream, (int) (file.length() - entryStream.bytesRead)));
        // Release and close errors are swallowed so that a result already read is still returned.
        if (lock != null) {
          try {
            lock.release();
          } catch (ClosedChannelException e) {
          } catch (IOException e) {
          } catch (IllegalMonitorStateException e) {
          }
        }
        if (entryStream != null) {
          try {
            entryStream.close();
          } catch (IOException e) {
          }
        }
        return result;
      } catch (IOException e) {
        VolleyLog.d("%s: %s", file.getAbsolutePath(), e.toString());
        // An unreadable or truncated file removes the key through remove, which also clears its
        // name from writtenFileNames, so the next get misses instead of failing again.
        remove(key);
        if (lock != null) {
          try {
            lock.release();
          } catch (ClosedChannelException ignored) {
          } catch (IOException ignored) {
          } catch (IllegalMonitorStateException ignored) {
          }
        }
        if (entryStream != null) {
          try {
            entryStream.close();
          } catch (IOException ignored) {
          }
        }
        return null;
      } catch (OutOfMemoryError e) {
        VolleyLog.d("%s: %s", file.getAbsolutePath(), e.toString());
        // An entry too large to load into memory is removed the same way, so it is not retried on
        // later gets.
        remove(key);
        if (lock != null) {
          try {
            lock.release();
          } catch (ClosedChannelException ignored) {
          } catch (IOException ignored) {
          } catch (IllegalMonitorStateException ignored) {
          }
        }
        if (entryStream != null) {
          try {
            entryStream.close();
          } catch (IOException ignored) {
          }
        }
        return null;
      } catch (Throwable e) {
        if (lock != null) {
          try {
            lock.release();
          } catch (ClosedChannelException ignored) {
          } catch (IOException ignored) {
          } catch (IllegalMonitorStateException ignored) {
          }
        }
        if (entryStream != null) {
          try {
            entryStream.close();
          } catch (IOException ignored) {
          }
        }
        throw e;
      }
    }
  }

  @Override
  public synchronized void initialize() {
    // A missing directory means an empty cache: the directory is created and nothing is loaded.
    if (!this.rootDirectory.exists()) {
      // If the directory doesn't exist then create it
      if (!this.rootDirectory.mkdirs()) {
        VolleyLog.e("Unable to create cache dir %s",
          this.rootDirectory.getAbsolutePath());
      }
      return;
    }
    // listFiles returns null on an I/O error, which leaves the index empty.
    File[] files = this.rootDirectory.listFiles();
    if (files != null) {
      // Load each file in the cache dir
      for (File file : files) {
        loadEntry(file);
      }
    }

  }

  /**
   * Reads one file's header under a shared lock, records the file's full size, and adds the entry
   * to the index. A file whose header throws IOException is deleted.
   */
  final void loadEntry(File file) {
    FileInputStream fileInputStream = null;
    FileLock lock = null;
    try {
      fileInputStream = new FileInputStream(file);
      lock = fileInputStream.getChannel().lock(0, Long.MAX_VALUE, true);
      CacheEntry cacheEntry = CacheEntry.read(fileInputStream);
      // The size counts the whole file, header included, not just the data.
      cacheEntry.size = file.length();
      putEntry(cacheEntry.key, cacheEntry);
      if (lock != null) {
        try {
          lock.release();
        } catch (ClosedChannelException e) {
        } catch (IOException e) {
        } catch (IllegalMonitorStateException e) {
        }
      }
      if (fileInputStream != null) {
        try {
          fileInputStream.close();
        } catch (IOException e) {
        }
      }
    } catch (IOException e) {
      if (file != null) {
        file.delete();
      }
      if (lock != null) {
        try {
          lock.release();
        } catch (ClosedChannelException ignored) {
        } catch (IOException ignored) {
        } catch (IllegalMonitorStateException ignored) {
        }
      }
      if (fileInputStream != null) {
        try {
          fileInputStream.close();
        } catch (IOException ignored) {
        }
      }
    } catch (Throwable e) {
      if (lock != null) {
        try {
          lock.release();
        } catch (ClosedChannelException ignored) {
        } catch (IOException ignored) {
        } catch (IllegalMonitorStateException ignored) {
        }
      }
      if (fileInputStream != null) {
        try {
          fileInputStream.close();
        } catch (IOException ignored) {
        }
      }
      throw e;
    }
  }

  @Override
  public synchronized void put(String key, Cache.Entry cacheResult) {
    // Space is requested for the data length before writing; the header bytes are not included in
    // that figure.
    pruneIfNeeded(cacheResult.data.length);
    File file = getFileForKey(key);
    FileLock fileLock = null;
    FileOutputStream fileOutputStream = null;
    try {
      fileOutputStream = new FileOutputStream(file);
      // Opening the FileOutputStream has already truncated any earlier content for this key before
      // the exclusive lock is taken.
      fileLock = fileOutputStream.getChannel().lock();
      CacheEntry cacheEntry = new CacheEntry(key, cacheResult);
      // The header is written first and the data after it, which is the layout get relies on when
      // it computes the data length.
      cacheEntry.writeTo(fileOutputStream);
      fileOutputStream.write(cacheResult.data);
      // The name set and the index are updated only after both writes succeed.
      this.writtenFileNames.add(file.getName());
      putEntry(key, cacheEntry);
      if (fileLock != null) {
        try {
          fileLock.release();
        } catch (ClosedChannelException e) {
        } catch (IOException e) {
        } catch (IllegalMonitorStateException e) {
        }
      }
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (IOException e) {
        }
      }
    } catch (IOException e) {
      if (fileLock != null) {
        try {
          fileLock.release();
        } catch (ClosedChannelException ignored) {
        } catch (IOException ignored) {
        } catch (IllegalMonitorStateException ignored) {
        }
      }
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (IOException ignored) {
        }
      }
      // A partly written file is deleted so it is not left on disk without an index entry.
      if (!file.delete()) {
        VolleyLog.d("Could not clean up file %s",
          file.getAbsolutePath());
      }
    } catch (Throwable e) {
      if (fileLock != null) {
        try {
          fileLock.release();
        } catch (ClosedChannelException ignored) {
        } catch (IOException ignored) {
        } catch (IllegalMonitorStateException ignored) {
        }
      }
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (IOException ignored) {
        }
      }
      throw e;
    }
  }

  @Override
  public synchronized void remove(String key) {
    super.remove(key);
    // Keeps writtenFileNames in step with the index after the base class removes the key.
    this.writtenFileNames.remove(getFilenameForKey(key));
  }
}
