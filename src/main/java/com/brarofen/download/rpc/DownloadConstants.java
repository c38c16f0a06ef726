package com.brarofen.download.rpc;

import android.net.Uri;

import com.brarofen.download.utils.HttpUtils;

import app.core.Config;

public class DownloadConstants {


  /** The primary authority for the download provider */
  public static final String primaryAuthority = Config.DOWNLOAD_PACKAGE;

  public static final String secondaryAuthority = Config.APP_NAME;

  /** The User-Agent header that will be sent by the download manager */
  public static final String userAgent = HttpUtils.getUserAgent();

  public static class ProviderUris {
    /** URI for all downloads */
    public static final Uri contentUri = Uri.parse("content://" + primaryAuthority + "/downloads");
  }

  /** 下载任务的暂停原因 */
  public static enum PauseReason {
    /** 手动暂停 */
    PAUSE_BY_APP(193),

    /** 移动网络下暂停 */
    PAUSE_BY_WIFI(196),

    /** 游戏视频下载被外部程序暂停 */
    PAUSE_BY_MEDIA(197);

    private final int status;

    private PauseReason(int status) {
      this.status = status;
    }

    public int getStatus() {
      return status;
    }
  }

  /** 计费下载数据网络类型 */
  public static enum DownloadNetworkType {
    NO_NETWORK, MOBILE, WIFI, USB
  }

  /**
   * Filters match resource types by ordinal. New values should therefore go at the end; reordering
   * would change which stored entries a filter matches.
   */
  public enum ResourceType {
    APP, MUSIC, VIDEO, IMAGE, EBOOK, COMIC, PATCH, MISC, UNKNOWN, DATA_PACKET, PLUGIN, VIDEO_YOUTUBE, WEB_CACHE, GPK, DPK
  }

  public enum VerifyType {
    MD5, PF5
  }

}
