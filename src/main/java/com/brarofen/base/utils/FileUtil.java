package com.brarofen.base.utils;

import java.io.File;

/**
 * File helpers taking paths. A null path does nothing.
 */
public final class FileUtil {

  private FileUtil() {}

  public static boolean deleteFile(String path) {
    if (path == null) {
      return false;
    }
    File file = new File(path);
    return file.isFile() && file.delete();
  }

  /** Deletes the file or the directory with all it holds. */
  public static boolean deletePath(String path) {
    return path != null && deleteRecursively(new File(path));
  }

  private static boolean deleteRecursively(File file) {
    File[] children = file.isDirectory() ? file.listFiles() : null;
    if (children != null) {
      for (File child : children) {
        deleteRecursively(child);
      }
    }
    return file.delete();
  }

  public static boolean exists(String path) {
    return path != null && new File(path).exists();
  }

  /** The size in bytes, 0 for a missing file. */
  public static long getFileSize(String path) {
    return path == null ? 0 : new File(path).length();
  }

  /** Makes the directory and its parents. */
  public static boolean mkdir(String path) {
    if (path == null) {
      return false;
    }
    File dir = new File(path);
    return dir.isDirectory() || dir.mkdirs();
  }

  /** Moves from to to, replacing a file already there. */
  public static boolean renameFile(String from, String to) {
    if (from == null || to == null) {
      return false;
    }
    File source = new File(from);
    File target = new File(to);
    if (!source.exists()) {
      return false;
    }
    if (target.exists() && !target.equals(source)) {
      target.delete();
    }
    File parent = target.getParentFile();
    if (parent != null && !parent.exists()) {
      parent.mkdirs();
    }
    return source.renameTo(target);
  }
}
