package app.core;

import com.android.volley.Cache;
import com.android.volley.VolleyLog;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Volley cache kept on disk, one file per key: a header (the entry's key, validators and headers)
 * followed by the data. The index of entries is kept in access order, so pruning drops the least
 * recently used files first. Its parts are open to subclasses that share the directory.
 */
public class BaseDiskCache implements Cache {

  private static final int CACHE_MAGIC = 0x20150306;
  private static final float HYSTERESIS_FACTOR = 0.9f;

  protected final Map<String, CacheEntry> entries =
      new LinkedHashMap<String, CacheEntry>(16, .75f, true);
  protected final File rootDirectory;
  private final int maxCacheSizeInBytes;
  private long totalSize = 0;

  public BaseDiskCache(File rootDirectory, int maxCacheSizeInBytes) {
    this.rootDirectory = rootDirectory;
    this.maxCacheSizeInBytes = maxCacheSizeInBytes;
  }

  @Override
  public synchronized void clear() {
    File[] files = rootDirectory.listFiles();
    if (files != null) {
      for (File file : files) {
        file.delete();
      }
    }
    entries.clear();
    totalSize = 0;
  }

  @Override
  public synchronized Cache.Entry get(String key) {
    CacheEntry entry = entries.get(key);
    if (entry == null) {
      return null;
    }
    File file = getFileForKey(key);
    EntryStream in = null;
    try {
      in = new EntryStream(new FileInputStream(file));
      CacheEntry.read(in);
      return entry.toCacheResult(readBytes(in, (int) (file.length() - in.bytesRead)));
    } catch (IOException e) {
      VolleyLog.d("%s: %s", file.getAbsolutePath(), e.toString());
      remove(key);
      return null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  @Override
  public synchronized void initialize() {
    if (!rootDirectory.exists()) {
      if (!rootDirectory.mkdirs()) {
        VolleyLog.e("Unable to create cache dir %s", rootDirectory.getAbsolutePath());
      }
      return;
    }
    File[] files = rootDirectory.listFiles();
    if (files == null) {
      return;
    }
    for (File file : files) {
      FileInputStream in = null;
      try {
        in = new FileInputStream(file);
        CacheEntry entry = CacheEntry.read(in);
        entry.size = file.length();
        putEntry(entry.key, entry);
      } catch (IOException e) {
        file.delete();
      } finally {
        if (in != null) {
          try {
            in.close();
          } catch (IOException ignored) {
          }
        }
      }
    }
  }

  @Override
  public synchronized void invalidate(String key, boolean fullExpire) {
    Cache.Entry entry = get(key);
    if (entry != null) {
      entry.softTtl = 0;
      if (fullExpire) {
        entry.ttl = 0;
      }
      put(key, entry);
    }
  }

  @Override
  public synchronized void put(String key, Cache.Entry entry) {
    pruneIfNeeded(entry.data.length);
    File file = getFileForKey(key);
    try {
      FileOutputStream out = new FileOutputStream(file);
      CacheEntry header = new CacheEntry(key, entry);
      boolean written = header.writeTo(out);
      if (!written) {
        out.close();
        throw new IOException("Failed to write header for " + file.getAbsolutePath());
      }
      out.write(entry.data);
      out.close();
      putEntry(key, header);
    } catch (IOException e) {
      if (!file.delete()) {
        VolleyLog.d("Could not clean up file %s", file.getAbsolutePath());
      }
    }
  }

  @Override
  public synchronized void remove(String key) {
    boolean deleted = getFileForKey(key).delete();
    CacheEntry entry = entries.remove(key);
    if (entry != null) {
      totalSize -= entry.size;
    }
    if (!deleted) {
      VolleyLog.d("Could not delete cache entry for key=%s, filename=%s", key,
          getFilenameForKey(key));
    }
  }

  /** A file name from the key: the hash codes of its two halves. */
  protected String getFilenameForKey(String key) {
    int firstHalfLength = key.length() / 2;
    String localFilename = String.valueOf(key.substring(0, firstHalfLength).hashCode());
    localFilename += String.valueOf(key.substring(firstHalfLength).hashCode());
    return localFilename;
  }

  public File getFileForKey(String key) {
    return new File(rootDirectory, getFilenameForKey(key));
  }

  /** Deletes the least recently used files until neededSpace more bytes fit under the limit. */
  protected void pruneIfNeeded(int neededSpace) {
    if ((totalSize + neededSpace) < maxCacheSizeInBytes) {
      return;
    }
    Iterator<Map.Entry<String, CacheEntry>> iterator = entries.entrySet().iterator();
    while (iterator.hasNext()) {
      CacheEntry entry = iterator.next().getValue();
      if (getFileForKey(entry.key).delete()) {
        totalSize -= entry.size;
      } else {
        VolleyLog.d("Could not delete cache entry for key=%s, filename=%s", entry.key,
            getFilenameForKey(entry.key));
      }
      iterator.remove();
      if ((totalSize + neededSpace) < maxCacheSizeInBytes * HYSTERESIS_FACTOR) {
        break;
      }
    }
  }

  protected void putEntry(String key, CacheEntry entry) {
    CacheEntry old = entries.get(key);
    if (old == null) {
      totalSize += entry.size;
    } else {
      totalSize += (entry.size - old.size);
    }
    entries.put(key, entry);
  }

  protected static byte[] readBytes(InputStream in, int length) throws IOException {
    byte[] bytes = new byte[length];
    int count;
    int pos = 0;
    while (pos < length && ((count = in.read(bytes, pos, length - pos)) != -1)) {
      pos += count;
    }
    if (pos != length) {
      throw new IOException("Expected " + length + " bytes, read " + pos + " bytes");
    }
    return bytes;
  }

  /** The header of one cached file; size is the whole file's length. */
  static class CacheEntry {
    long size;
    String key;
    String etag;
    long serverDate;
    long lastModified;
    long ttl;
    long softTtl;
    Map<String, String> responseHeaders;

    private CacheEntry() {
    }

    CacheEntry(String key, Cache.Entry entry) {
      this.key = key;
      this.size = entry.data.length;
      this.etag = entry.etag;
      this.serverDate = entry.serverDate;
      this.lastModified = entry.lastModified;
      this.ttl = entry.ttl;
      this.softTtl = entry.softTtl;
      this.responseHeaders = entry.responseHeaders;
    }

    static CacheEntry read(InputStream is) throws IOException {
      CacheEntry entry = new CacheEntry();
      if (readInt(is) != CACHE_MAGIC) {
        throw new IOException();
      }
      entry.key = readString(is);
      entry.etag = readString(is);
      if (entry.etag.equals("")) {
        entry.etag = null;
      }
      entry.serverDate = readLong(is);
      entry.lastModified = readLong(is);
      entry.ttl = readLong(is);
      entry.softTtl = readLong(is);
      int size = readInt(is);
      Map<String, String> headers = size == 0 ? Collections.<String, String>emptyMap()
          : new HashMap<String, String>(size);
      for (int i = 0; i < size; i++) {
        headers.put(readString(is).intern(), readString(is).intern());
      }
      entry.responseHeaders = headers;
      return entry;
    }

    Cache.Entry toCacheResult(byte[] data) {
      Cache.Entry e = new Cache.Entry();
      e.data = data;
      e.etag = etag;
      e.serverDate = serverDate;
      e.lastModified = lastModified;
      e.ttl = ttl;
      e.softTtl = softTtl;
      e.responseHeaders = responseHeaders;
      return e;
    }

    boolean writeTo(OutputStream os) {
      try {
        writeInt(os, CACHE_MAGIC);
        writeString(os, key);
        writeString(os, etag == null ? "" : etag);
        writeLong(os, serverDate);
        writeLong(os, lastModified);
        writeLong(os, ttl);
        writeLong(os, softTtl);
        if (responseHeaders != null) {
          writeInt(os, responseHeaders.size());
          for (Map.Entry<String, String> header : responseHeaders.entrySet()) {
            writeString(os, header.getKey());
            writeString(os, header.getValue());
          }
        } else {
          writeInt(os, 0);
        }
        os.flush();
        return true;
      } catch (IOException e) {
        VolleyLog.d("%s", e.toString());
        return false;
      }
    }
  }

  /** Counts the bytes read through it, so the data length after the header is known. */
  static class EntryStream extends FilterInputStream {
    int bytesRead = 0;

    EntryStream(InputStream in) {
      super(in);
    }

    @Override
    public int read() throws IOException {
      int result = super.read();
      if (result != -1) {
        bytesRead++;
      }
      return result;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
      int result = super.read(buffer, offset, count);
      if (result != -1) {
        bytesRead += result;
      }
      return result;
    }
  }

  private static int read(InputStream is) throws IOException {
    int b = is.read();
    if (b == -1) {
      throw new EOFException();
    }
    return b;
  }

  static void writeInt(OutputStream os, int n) throws IOException {
    os.write((n >> 0) & 0xff);
    os.write((n >> 8) & 0xff);
    os.write((n >> 16) & 0xff);
    os.write((n >> 24) & 0xff);
  }

  static int readInt(InputStream is) throws IOException {
    int n = 0;
    n |= (read(is) << 0);
    n |= (read(is) << 8);
    n |= (read(is) << 16);
    n |= (read(is) << 24);
    return n;
  }

  static void writeLong(OutputStream os, long n) throws IOException {
    for (int shift = 0; shift < 64; shift += 8) {
      os.write((byte) (n >>> shift));
    }
  }

  static long readLong(InputStream is) throws IOException {
    long n = 0;
    for (int shift = 0; shift < 64; shift += 8) {
      n |= ((read(is) & 0xFFL) << shift);
    }
    return n;
  }

  static void writeString(OutputStream os, String s) throws IOException {
    byte[] b = s.getBytes("UTF-8");
    writeLong(os, b.length);
    os.write(b, 0, b.length);
  }

  static String readString(InputStream is) throws IOException {
    int n = (int) readLong(is);
    return new String(readBytes(is, n), "UTF-8");
  }
}
