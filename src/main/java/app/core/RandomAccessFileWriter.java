/*
 * Writes bytes at chosen offsets in a file opened in "rw" mode. The constructor creates the file's
 * directory first, and the class exposes seek, write and close on the underlying RandomAccessFile.
 */
package app.core;

import com.brarofen.base.utils.FileNameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFileWriter {

  private RandomAccessFile file;
  private String path;

  public RandomAccessFileWriter(String path) throws FileNotFoundException {
    this.path = path;
    // The directory must exist before the RandomAccessFile is opened. Otherwise opening in "rw"
    // mode throws FileNotFoundException.
    ensureParentDir(this.path);
    file = new RandomAccessFile(this.path, "rw");
  }

  private void ensureParentDir(String path) {

    String fullPath = FileNameUtil.getFullPath(path);

    File parent = new File(fullPath);
    if (!parent.exists()) {
      parent.mkdirs();
    }

  }

  public void seek(long pos) throws IOException {
    file.seek(pos);
  }

  /**
   * An IOException on close is caught and printed, not rethrown, so callers never see a close
   * failure.
   */
  public synchronized void close() {
    try {
      file.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void write(byte[] buffer, int offset, int length) throws IOException {
    file.write(buffer, offset, length);
  }
}
