package com.brarofen.download.rpc;

import android.text.TextUtils;

import com.brarofen.base.utils.FileNameUtil;

/**
 * A download request, built with {@link RequestBuilder}. The uri and resourceType are required.
 */
public class InnerDownloadRequest {
  /** Whether the download is visible. */
  public final boolean visible;

  /** Start a download with allow cellular network */
  public final boolean allowCellular;

  /** Cookie sent with the request. */
  public final String cookie;

  /** The name of the file as presented to the user. */
  public final String fileName;

  /** The name of the download as presented to the user. */
  public final String title;

  /** download resource expected length */
  public final long expectedSize;

  /** download resource type */
  public final DownloadConstants.ResourceType resourceType;

  /** Resource Downloading Url */
  public final String uri;
  /** The package name of the App requesting the download. */
  public final String ownerPackage;

  /** The referer of the request. */
  public final String referer;

  /** The known total length of the download. */
  public final long totalBytes;

  /** The known downloaded length of the download. */
  public final long currentBytes;

  /**
   * Kept separate from destinationDir; only destinationDir gets a trailing "/".
   */
  public final String directory;

  /** The MIME content type of the file. */
  public final String mimeType;

  /** Allow access to given header <code>key-value</code> pairs. */
  public final String[] headers;

  /** The destination directory; ends with "/" unless empty. */
  public final String destinationDir;

  public final String description;

  /**
   * Separate from expectedSize. Both are -1 when not set.
   */
  public final long expectedLength;

  /**
   * Converted from the builder-side VerifyType. It is null when no verification was set.
   */
  public final DownloadConstants.VerifyType verifyType;
  public final String verifyValue;

  /** The url to fetch (the same as uri). */
  public String url;
  /** The key the download is found by (resouce_identity). */
  public String identity;
  public String resourceIdentity;
  public boolean allowedWithoutWifi;
  /** The directory to save in; null lets the storage pick one. */
  public String savePath;
  /** JSON map of strings kept with the download (resource_extras). */
  public String resourceExtras;
  public String source;
  public String iconUrl;
  public int checkSize;
  /** The dlink service urls the file is resolved through, in order. */
  public String[] dserviceUrls;
  public long speedLimit;
  public String userAgent;

  private InnerDownloadRequest(Builder builder) {
    this.url = builder.url;
    this.uri = builder.url;
    this.resourceType = builder.resourceType;
    this.fileName = builder.fileName;
    this.title = builder.fileName;
    this.identity = !TextUtils.isEmpty(builder.referer) ? builder.referer : builder.fileName;
    this.resourceIdentity = this.identity;
    this.referer = builder.referer;
    this.userAgent = builder.userAgent;
    this.allowedWithoutWifi = builder.allowMobile;
    this.savePath = builder.savePath;
    this.totalBytes = builder.totalSize;
    this.expectedSize = builder.totalSize > 0 ? builder.totalSize : -1;
    this.expectedLength = this.expectedSize;
    this.currentBytes = builder.startOffset;
    this.resourceExtras = builder.headersJson;
    this.source = builder.extraTag;
    this.iconUrl = builder.contentType;
    this.dserviceUrls = builder.backupUrls;
    this.verifyType = builder.verifyType == null ? null
        : DownloadConstants.VerifyType.valueOf(builder.verifyType.name());
    this.verifyValue = builder.verifyValue;
    this.visible = true;
    this.allowCellular = builder.allowMobile;
    this.cookie = null;
    this.ownerPackage = "downloadmanager";
    this.directory = builder.savePath;
    this.destinationDir = builder.savePath;
    this.mimeType = null;
    this.headers = null;
    this.description = null;
  }

  private InnerDownloadRequest(RequestBuilder builder) {

    this.allowCellular = builder.allowCellular;
    this.cookie = builder.cookie;
    this.fileName = builder.fileName;
    this.title = builder.title;
    this.expectedSize = builder.expectedSize;
    this.resourceType = builder.resourceType;
    this.uri = builder.uri;
    this.ownerPackage = builder.ownerPackage;
    this.referer = builder.referer;
    this.totalBytes = builder.totalBytes;
    this.currentBytes = builder.currentBytes;
    this.directory = builder.directory;
    this.mimeType = builder.mimeType;
    this.visible = builder.visible;
    this.headers = builder.headers;
    this.description = builder.description;
    this.destinationDir = builder.destinationDir;
    this.expectedLength = builder.expectedLength;
    if (builder.verifyType != null) {
      // Values are mapped by name between the two enums. The default branch keeps the final field
      // definitely assigned for any value.
      switch (builder.verifyType) {
        case MD5:
          this.verifyType = DownloadConstants.VerifyType.MD5;
          break;
        case PF5:
          this.verifyType = DownloadConstants.VerifyType.PF5;
          break;
        default:
          this.verifyType = null;
          break;
      }
    } else {
      this.verifyType = null;
    }
    // Copied even when verifyType is null.
    this.verifyValue = builder.verifyValue;
  }

  /**
   * Builder-side type. The built request exposes DownloadConstants.VerifyType instead.
   */
  public static enum VerifyType {
    MD5, PF5
  }

  /** Builder class for {@link InnerDownloadRequest} objects. The title defaults to the URI. */
  public static class RequestBuilder {
    private String fileName;
    private String title;
    private String cookie;
    private boolean allowCellular;
    /**
     * Replaced by the constructor argument, so passing null leaves resourceType null.
     */
    private DownloadConstants.ResourceType resourceType = DownloadConstants.ResourceType.UNKNOWN;
    private final String uri;
    /**
     * -1 when not set.
     */
    private long expectedSize = -1;
    /**
     * Every request gets this owner, since the builder has no setter for it.
     */
    private String ownerPackage = "downloadmanager";
    private String referer;
    /**
     * totalBytes and currentBytes default to 0.
     */
    private long totalBytes;
    private long currentBytes;
    private String directory;
    private String mimeType;
    /**
     * Downloads are visible unless setVisible(false) is called.
     */
    private boolean visible = true;
    private String[] headers;
    private String destinationDir;
    private String description;
    private long expectedLength = -1;
    private VerifyType verifyType;
    private String verifyValue;

    /** @param uri the HTTP URI to download. */
    public RequestBuilder(String uri, DownloadConstants.ResourceType resourceType) {
      // Assertions are normally disabled at runtime, so this does not stop a null uri.
      assert uri != null;
      this.uri = uri;
      this.resourceType = resourceType;
    }

    /** Set display name of the download.The name of the file as presented to the user. */
    public RequestBuilder setFileName(String fileName) {
      this.fileName = fileName;
      return this;
    }

    /** Set title name of the download.The name of the download as presented to the user. */
    public RequestBuilder setTitle(String title) {
      this.title = title;
      return this;
    }

    public RequestBuilder setCookie(String cookie) {
      this.cookie = cookie;
      return this;
    }

    /** Start a download with allow cellular network */
    public RequestBuilder setAllowCellular(boolean allowCellular) {
      this.allowCellular = allowCellular;
      return this;
    }

    /**
     * download resource expected length
     */
    public RequestBuilder setExpectedSize(long expectedSize) {
      this.expectedSize = expectedSize;
      return this;
    }

    public RequestBuilder setReferer(String referer) {
      this.referer = referer;
      return this;
    }

    public RequestBuilder setTotalBytes(long totalBytes) {
      this.totalBytes = totalBytes;
      return this;
    }

    public RequestBuilder setCurrentBytes(long currentBytes) {
      this.currentBytes = currentBytes;
      return this;
    }

    public RequestBuilder setDirectory(String directory) {
      this.directory = directory;
      return this;
    }

    public RequestBuilder setMimeType(String mimeType) {
      this.mimeType = mimeType;
      return this;
    }

    public RequestBuilder setVisible(boolean visible) {
      this.visible = visible;
      return this;
    }

    public RequestBuilder setHeaders(String... headers) {
      // The varargs array is stored as given, without a copy.
      this.headers = headers;
      return this;
    }

    /**
     * Appends a trailing "/" to a non-empty directory that lacks one.
     */
    public RequestBuilder setDestinationDir(String destinationDir) {
      // Example: "/sdcard/dl" becomes "/sdcard/dl/". Null, "" and "/sdcard/dl/" are kept as they
      // are.
      this.destinationDir =
          (TextUtils.isEmpty(destinationDir) || destinationDir.endsWith("/")) ? destinationDir
              : destinationDir + "/";
      return this;
    }

    public RequestBuilder setDescription(String description) {
      this.description = description;
      return this;
    }

    public RequestBuilder setExpectedLength(long expectedLength) {
      this.expectedLength = expectedLength;
      return this;
    }

    public RequestBuilder setVerify(VerifyType verifyType, String verifyValue) {
      // Type and value are set together; a later call replaces both.
      this.verifyType = verifyType;
      this.verifyValue = verifyValue;
      return this;
    }

    public InnerDownloadRequest build() {
      // Defaults are filled in only at build time. The request copies the fields, so setters
      // called after build do not affect it. An empty title falls back to the full uri.
      if (TextUtils.isEmpty(title)) {
        this.title = uri;
      }
      if (TextUtils.isEmpty(fileName)) {
        //根据URI 获取fileName
        this.fileName = FileNameUtil.getBaseName(uri);
      }
      return new InnerDownloadRequest(this);
    }
  }

  /**
   * Builder of the requests the app's download manager makes: url and type, then the optional
   * parts. The referer, when given, is the download's identity; otherwise the file name is.
   */
  public static class Builder {
    private final String url;
    private final DownloadConstants.ResourceType resourceType;
    private String fileName;
    private String userAgent;
    private VerifyType verifyType;
    private String verifyValue;
    private boolean keepPartial;
    private long startOffset;
    private String contentType;
    private String extraTag;
    private String priority;
    private String headersJson;
    private String referer;
    private long totalSize;
    private String[] backupUrls;
    private long timeout = -1;
    private String savePath;
    private boolean allowMobile = true;
    private long retryCount = -1;

    public Builder(String url, DownloadConstants.ResourceType resourceType) {
      this.url = url;
      this.resourceType = resourceType;
    }

    public Builder setFileName(String fileName) {
      this.fileName = fileName;
      return this;
    }

    public Builder setUserAgent(String userAgent) {
      this.userAgent = userAgent;
      return this;
    }

    public Builder setVerify(VerifyType verifyType, String verifyValue) {
      this.verifyType = verifyType;
      this.verifyValue = verifyValue;
      return this;
    }

    public Builder setKeepPartial(boolean keepPartial) {
      this.keepPartial = keepPartial;
      return this;
    }

    public Builder setStartOffset(long startOffset) {
      this.startOffset = startOffset;
      return this;
    }

    /** The picture shown with the download (the icon_url column). */
    public Builder setContentType(String contentType) {
      this.contentType = contentType;
      return this;
    }

    /** Where the download comes from (the source column). */
    public Builder setExtraTag(String extraTag) {
      this.extraTag = extraTag;
      return this;
    }

    public Builder setPriority(String priority) {
      this.priority = priority;
      return this;
    }

    public Builder setHeadersJson(String headersJson) {
      this.headersJson = headersJson;
      return this;
    }

    public Builder setReferer(String referer) {
      this.referer = referer;
      return this;
    }

    public Builder setTotalSize(long totalSize) {
      this.totalSize = totalSize;
      return this;
    }

    public Builder setBackupUrls(String[] backupUrls) {
      this.backupUrls = backupUrls;
      return this;
    }

    public Builder setTimeout(long timeout) {
      this.timeout = timeout;
      return this;
    }

    public Builder setSavePath(String savePath) {
      this.savePath = savePath;
      return this;
    }

    public Builder setAllowMobile(boolean allowMobile) {
      this.allowMobile = allowMobile;
      return this;
    }

    public Builder setRetryCount(long retryCount) {
      this.retryCount = retryCount;
      return this;
    }

    /** A file name defaults to the last part of the url. */
    public InnerDownloadRequest build() {
      if (TextUtils.isEmpty(fileName)) {
        fileName = FileNameUtil.getBaseName(url);
      }
      return new InnerDownloadRequest(this);
    }
  }
}
