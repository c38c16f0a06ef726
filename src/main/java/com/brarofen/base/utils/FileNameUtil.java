package com.brarofen.base.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * File name helpers.
 */
public final class FileNameUtil {

  private static final String ILLEGAL_CHARS = "[\\\\/:*?\"<>|\\p{Cntrl}]";

  private FileNameUtil() {}

  /** The last path segment of a uri or path, without its query; "" if there is none. */
  public static String getBaseName(String uri) {
    if (TextUtils.isEmpty(uri)) {
      return "";
    }
    String path = Uri.parse(uri).getPath();
    if (path == null) {
      path = uri;
    }
    int slash = path.lastIndexOf('/');
    return slash >= 0 ? path.substring(slash + 1) : path;
  }

  /** The directory part of a file path, ending with '/'; "" if the path has none. */
  public static String getFullPath(String path) {
    if (path == null) {
      return "";
    }
    int slash = path.lastIndexOf('/');
    return slash >= 0 ? path.substring(0, slash + 1) : "";
  }

  /** The name with the characters a file name may not hold replaced by '_'. */
  public static String removeIllegalChars(String name) {
    return name == null ? null : name.replaceAll(ILLEGAL_CHARS, "_");
  }
}
