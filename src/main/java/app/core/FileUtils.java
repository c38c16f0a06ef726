/*
 * Tests whether a path equals or lies under a parent path by walking the sub-path's parents up to
 * the root and comparing each with File.equals. Empty input or any exception gives false.
 */
package app.core;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {
  public static boolean isChildOf(String parentPath, String subPath) {
    if (TextUtils.isEmpty(parentPath) || TextUtils.isEmpty(subPath)) {
      return false;
    }

    try {
      final File parent = new File(parentPath);
      File path = new File(subPath);
      while (path != null) {
        // The comparison is on the path text, with no symlink or '..' resolution; for example,
        // parent /a/b matches sub-path /a/b/c after one step up.
        if (parent.equals(path)) {
          return true;
        }
        path = path.getParentFile();
      }
    } catch (Exception ignored) {
    }

    return false;
  }
}
