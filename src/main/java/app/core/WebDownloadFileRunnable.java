/*
 * Runnable that downloads to the first file path under the first name in its two lists. Further
 * entries are ignored, and each list needs at least one entry.
 */
package app.core;

import com.brarofen.p4.webdownload.WebDownloadMusicActivity.MyWebDownloadManager;

import java.io.File;
import java.util.List;

public class WebDownloadFileRunnable implements Runnable {
  final MyWebDownloadManager manager;
  final List files;
  final List names;

  public WebDownloadFileRunnable(MyWebDownloadManager manager, List files, List names) {
    this.manager = manager;
    this.files = files;
    this.names = names;
  }

  @Override
  public void run() {
    MyWebDownloadManager.downloadToFile(manager, new File((String)files.get(0)), (String)names.get(0));
  }
}
