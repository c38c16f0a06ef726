package com.brarofen.base.storage;

import android.os.Environment;

/**
 * Where the device's external storage is.
 */
public final class StorageManager {

  /** Told when the external storage directory moves. */
  public interface OnExternalStorageDirectoryChangedListener {
    void onChanged(String oldPath, String newPath);
  }

  private static final StorageManager INSTANCE = new StorageManager();

  private StorageManager() {}

  public static StorageManager getInstance() {
    return INSTANCE;
  }

  /** The external storage root path, without a trailing separator. */
  public String getExternalStorageDirectory() {
    return Environment.getExternalStorageDirectory().getAbsolutePath();
  }
}
