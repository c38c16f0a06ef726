package app.core;

/**
 * The policy that tells which downloads have their MD5 computed while they download.
 */
public interface DownloadNotifier2 {

  boolean needsMd5(FilterItem item);
}
