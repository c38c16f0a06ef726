package app.core;

import android.app.ActivityManager;
import android.content.Context;

import com.brarofen.download.model.segments.DownloadBlockInfo;

public class DownloadUtil {
  private static int memoryClassCache = -1;

  /**
   * Falls back to 0 when the activity service is unavailable, so callers must treat 0 as unknown.
   */
  public static int getMemoryClass(Context context) {
    ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
    return am != null ? am.getMemoryClass() : 0;
  }

  public static boolean isBlockComplete(DownloadBlockInfo blockInfo){
    // Positions are inclusive, so a block from 100 to 199 is complete once 100 bytes are written:
    // 100 + 100 == 199 + 1. A block whose end is not known yet (-1) is not complete.
    return blockInfo.getEndPos() >= 0 && blockInfo.getCurrentSize() + blockInfo.getStartPos() == blockInfo.getEndPos() + 1 ;
  }

}
