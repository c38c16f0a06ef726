package app.core;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储空间检查类，使用 StatFs
 */
public class StorageSpaceChecker {

  public static final SpaceChecker createChecker() {
    return new DiskSpaceChecker();
  }

  public static interface SpaceChecker {
    public boolean useExternalStorageForCache();
  }

  public static class DiskSpaceChecker implements SpaceChecker {

    @Override
    public boolean useExternalStorageForCache() {
      // The result of the first check is cached in AppSettings.
      if (AppSettings.hasUserExternalStorageForCache()) {
        return AppSettings.isUserExternalStorageForCache();
      }

      // 256 MB
      boolean belowLimit = availableBytes() < 268435456L;

      // The result is true when space is low and external storage is mounted.
      boolean result =
          belowLimit && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

      AppSettings.setUserExternalStorageForCache(result);

      return result;
    }

    private static long availableBytes() {
      StatFs stats = new StatFs(Environment.getDataDirectory().getPath());

      // Cast before multiplying so the block count times block size cannot overflow int.
      return (long) stats.getAvailableBlocks() * stats.getBlockSize();
    }
  }

}
