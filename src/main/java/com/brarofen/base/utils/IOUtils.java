package com.brarofen.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Stream helpers.
 */
public final class IOUtils {

  private static final int BUFFER_SIZE = 8192;
  private static final Charset UTF_8 = Charset.forName("UTF-8");

  private IOUtils() {}

  /** Closes quietly; null is ignored. */
  public static void close(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (IOException e) {
      // nothing to do
    }
  }

  /** Copies all of in to out; returns the number of bytes copied. */
  public static long copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[BUFFER_SIZE];
    long count = 0;
    int n;
    while ((n = in.read(buffer)) != -1) {
      out.write(buffer, 0, n);
      count += n;
    }
    out.flush();
    return count;
  }

  /**
   * Skips offset bytes of in, then copies length bytes (all the rest if length is negative) to
   * out. Returns the number of bytes copied.
   */
  public static long copyLarge(InputStream in, OutputStream out, long offset, long length)
      throws IOException {
    long toSkip = offset;
    while (toSkip > 0) {
      long skipped = in.skip(toSkip);
      if (skipped <= 0) {
        if (in.read() == -1) {
          throw new EOFException("Bytes to skip: " + offset + " actual: " + (offset - toSkip));
        }
        skipped = 1;
      }
      toSkip -= skipped;
    }
    if (length < 0) {
      return copy(in, out);
    }
    byte[] buffer = new byte[BUFFER_SIZE];
    long count = 0;
    while (count < length) {
      int n = in.read(buffer, 0, (int) Math.min(buffer.length, length - count));
      if (n == -1) {
        break;
      }
      out.write(buffer, 0, n);
      count += n;
    }
    out.flush();
    return count;
  }

  /** Writes all of in to out. */
  public static void write(InputStream in, OutputStream out) throws IOException {
    copy(in, out);
  }

  /** Writes the string as UTF-8 and closes the stream. */
  public static void writeString(String text, OutputStream out) throws IOException {
    try {
      out.write(text.getBytes(UTF_8));
      out.flush();
    } finally {
      close(out);
    }
  }

  /**
   * The UTF-8 content of the file. A missing file throws; a read error ends the text where it
   * happened.
   */
  public static String readString(File file) throws FileNotFoundException {
    InputStream in = new FileInputStream(file);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      copy(in, out);
    } catch (IOException e) {
      // keeps what was read
    } finally {
      close(in);
    }
    return new String(out.toByteArray(), UTF_8);
  }
}
