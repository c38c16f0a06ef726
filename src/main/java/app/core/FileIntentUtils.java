package app.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brarofen.download.rpc.DownloadConstants;

import java.io.File;

public class FileIntentUtils {

  /**
   * Walks up the parents of child, so equal paths count as a child. Comparison is on path text,
   * with no canonicalization.
   */
  public static boolean isChildOf(String parent, String child) {
    if (TextUtils.isEmpty(parent) || TextUtils.isEmpty(child)) {
      return false;
    }
    try {
      File parentFile = new File(parent);
      File childFile = new File(child);
      File tempFile = childFile;
      while (tempFile != null) {
        if (parentFile.equals(tempFile)) {
          return true;
        }
        tempFile = tempFile.getParentFile();
      }
    } catch (Exception e) {

    }
    return false;
  }

  public static Intent createOpenIntent(String path, DownloadConstants.ResourceType type) {
    // Returns null for an empty path, for a null type, and for any type other than APP.
    if (TextUtils.isEmpty(path) || type == null) {
      return null;
    }
    Uri uri = toUri(path);

    Intent intent = null;

    switch (type) {
      case APP:
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        break;
    }

    return intent;
  }

  private static Uri toUri(String path) {
    Uri uri = Uri.parse(path);
    if (uri.getScheme() == null) {
      uri = Uri.fromFile(new File(path));
    }
    return uri;
  }

}
