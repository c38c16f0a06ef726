package com.brarofen.download.webdownload;

/**
 * Fetches the audio of a web page through the web download service. {@link #download} blocks
 * until the file is written or the fetch fails.
 */
public interface IMusicWebDownloadManager {

  Result download(String url);

  void cancel(String url);

  class Result {
    public StatusCode statusCode;
    public String filePath;
    public String uri;
    public String message;
  }

  enum StatusCode {
    OK, CANCELLED, SRC_NOT_FOUND, PAGE_DOWNLOAD_ERROR, PAGE_LOAD_TIMEOUT, SRC_FOUND_TIMEOUT, UNKNOWN_ERROR
  }
}
