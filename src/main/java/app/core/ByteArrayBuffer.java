/*
 * Implements a byte buffer backed by one Java byte array, whose length is the capacity.
 * Single-byte reads and writes index the array directly. Bulk copies to or from another
 * array-backed buffer go straight between the two arrays with System.arraycopy; any other buffer
 * is asked to do the copy itself.
 */
package app.core;

import java.nio.ByteBuffer;

public abstract class ByteArrayBuffer extends AbstractByteBuf {

  protected final byte[] data;

  /**
   * Starts with a zero-filled array and both indices at 0, so nothing is readable yet.
   */
  protected ByteArrayBuffer(int size) {
    this(new byte[size], 0, 0);
  }

  /**
   * Wraps the given array with the writer index at its length, so every byte is readable.
   */
  protected ByteArrayBuffer(byte[] data) {
    this(data, 0, data.length);
  }

  /**
   * A null array fails here, before setIndex checks the indices against the array's length.
   */
  protected ByteArrayBuffer(byte[] data,  int readerIndex, int writerIndex) {
    if (data == null) {
      throw new NullPointerException("array");
    }

    this.data = data;
    setIndex(readerIndex, writerIndex);
  }

  @Override
  public boolean isDirect() {
    return false;
  }

  @Override
  public int capacity() {
    return data.length;
  }

  @Override
  public byte[] array() {
    return data;
  }

  @Override
  public byte readByte(int idx) {
    return data[idx];
  }

  @Override
  public void getBytes(int index, DataBuffer dst, int dstIndex, int length) {
    // When dst is array-backed, copies straight into its array and skips dst's own setBytes.
    if (dst instanceof ByteArrayBuffer) {
      getBytes(index, ((ByteArrayBuffer) dst).data, dstIndex, length);
    } else {
      dst.setBytes(dstIndex, data, index, length);
    }
  }

  @Override
  public void getBytes(int index, byte[] dst, int dstIndex, int length) {
    System.arraycopy(data, index, dst, dstIndex, length);
  }

  @Override
  public void getBytes(int index, ByteBuffer dst) {
    // Copies only what fits in both: with capacity 10, index 7 and 5 bytes remaining in dst, 3
    // bytes are copied and dst's position moves by 3.
    int available = capacity() - index;
    dst.put(data, index, Math.min(available, dst.remaining()));
  }

  @Override
  public void writeByte(int idx, int value) {
    data[idx] = (byte) value;
  }

  @Override
  public void setBytes(int index, DataBuffer src, int srcIndex, int length) {
    if (src instanceof ByteArrayBuffer) {
      setBytes(index, ((ByteArrayBuffer) src).data, srcIndex, length);
    } else {
      src.getBytes(srcIndex, data, index, length);
    }
  }

  @Override
  public void setBytes(int index, byte[] src, int srcIndex, int length) {
    System.arraycopy(src, srcIndex, data, index, length);
  }

  @Override
  public void setBytes(int index, ByteBuffer src) {
    // Always takes all of src's remaining bytes and advances its position; if they do not fit from
    // index, ByteBuffer.get throws.
    src.get(data, index, src.remaining());
  }

  /**
   * A zero length always gives the shared empty buffer. A slice from 0 over the whole array is a
   * duplicate with indices 0 and len. A shorter slice from 0 is a TruncatedBuffer, and any other
   * slice is a SlicedBuffer.
   */
  @Override
  public DataBuffer slice(int idx, int len) {
    if (idx == 0) {
      if (len == 0) {
        return BufferFactory.EMPTY_BUFFER;
      }
      if (len == data.length) {
        DataBuffer buf = duplicate();
        buf.setIndex(0, len);
        return buf;
      }
      return new TruncatedBuffer(this, len);
    }

    if (len == 0) {
      return BufferFactory.EMPTY_BUFFER;
    }

    return new SlicedBuffer(this, idx, len);
  }

  @Override
  public ByteBuffer nioBuffer(int index, int length) {
    // ByteBuffer.wrap shares the array, so writes through the result change this buffer. Position
    // starts at index, limit is index + length, and the byte order follows order().
    return ByteBuffer.wrap(data, index, length).order(order());
  }
}
