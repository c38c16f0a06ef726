/*
 * A ByteArrayOutputStream that takes its buffer from a Volley ByteArrayPool. Whenever the buffer
 * grows or the stream is closed, the buffer goes back to that pool.
 */
package app.core;

import com.android.volley.toolbox.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {

 private final ByteArrayPool pool;

 public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
  this.pool = pool;
  // Asks for at least 256 bytes, even for smaller sizes.
  this.buf = pool.getBuf(Math.max(size, 256));
 }

 @Override
 public void close() throws IOException {
  // The buffer goes back to the pool and the field is cleared before the superclass close runs.
  pool.returnBuf(this.buf);
  this.buf = null;
  super.close();
 }

 @Override
 public void finalize() {
  pool.returnBuf(this.buf); // Just in case the buffer wasn't returned before.
 }

 private void ensureCapacity(int minCapacity) {
  if (count + minCapacity <= buf.length) return;
  // Grows to twice the needed size; for example, count 300 plus a 100-byte write requests 800
  // bytes. The old buffer is returned only after its contents are copied.
  byte[] newBuf = pool.getBuf((count + minCapacity) * 2);

  System.arraycopy(buf, 0, newBuf, 0, count);

  pool.returnBuf(buf);
  buf = newBuf;
 }

 @Override
 public synchronized void write(byte[] buffer, int offset, int len) {
  ensureCapacity(len);
  super.write(buffer, offset, len);
 }

 @Override
 public synchronized void write(int oneByte) {
  ensureCapacity(1);
  super.write(oneByte);
 }
}
