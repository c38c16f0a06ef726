/*
 * Contract for a byte buffer with separate reader and writer indices: get and set methods address
 * an explicit index, read and write methods work from those indices, and NIO ByteBuffer views and
 * transfers are offered alongside. Multi-byte values follow the order reported by getByteOrder,
 * and order() supplies an allocator for that order. Buffers are Comparable to one another.
 */
package app.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public interface DataBuffer extends Comparable<DataBuffer> {

    public int capacity();

    public DataBuffer ensureWritable(int minWritableBytes);

    public DataBuffer fill(int filler, int length);

    public void discardReadBytes();

    public ByteBuffer nioBuffer(int index, int length);

    public void skipBytes(int steps);

    public void clear();

    public void setIndex(int index);

    public byte readByte();

    public short readShort();

    public short getShort(int startIndex);

    /**
     * BigEndianBuffer reads four bytes from startIndex, high byte first, and leaves the reader
     * index unchanged.
     */
    public int getInt(final int startIndex);

    public short readShortLE();

    public int readInt();

    public long getLong(final int startIndex);

    public int readerIndex();

    public int forEachByte(int i, int length, ByteMatcher processor);

    public void setReaderIndex(int index);

    public void setBytes(final int index,final ByteBuffer src);

    public void setBytes(final int index,final DataBuffer src, int startIndex, int endIndex);

    public void setBytes(int i, byte[] array, int start, int end);

    public void writeBytes(DataBuffer bb);

    public void writeBytes(DataBuffer from, int capacity);

    public void writeBytes(DataBuffer src, int start, int len);

    public void writeBytes(byte[] array);

    public void writeBytes(byte[] b,int start,int len);

    public void release();

    public void setShort(int index, int value);

    public byte getByte(int index);

    public int writerIndex();

    public long readLong();

    public boolean isReadable();

    public short getUnsignedShort(final int startIndex);

    public void setInt(int index, int value);

    public int writableBytes();

    public long getUnsignedInt(final int startIndex);

    /**
     * In BigEndianBuffer the range must fit the backing array, else IndexOutOfBoundsException, and
     * the result wraps a newly allocated array.
     */
    public DataBuffer copy(int index, int length);

    public void setWriterIndex(int writerIndex);

    public boolean isWritable();

    public byte[] array();

    public DataBuffer duplicate();

    public int readableBytes();

    public DataBuffer readSlice(int length);

    public void setZero(int index, int length);

    public ByteBuffer nioBuffer();

    public ByteBuffer[] nioBuffers();

    public void reset();

    public void truncate(int size);

    /**
     * BigEndianBuffer answers with EndianAwareAllocator.of(BIG_ENDIAN), matching its getByteOrder.
     */
    public ByteBufAllocator order();

    public ByteOrder getByteOrder();

    public int maxCapacity();

    public String toString(Charset charset);

    public void ensureCapacity(int capacity);

    public void setMedium(int index,int value);

    public void setLong(final int index,long value);

    public void getBytes(final int index,final ByteBuffer dst);

    public void getBytes(final int index,final DataBuffer dst,int dst_index,int length);

    public void getBytes(int index, byte[] dst, int dstIndex, int length);

    public void writeLong(long value);

    public void writeBytes(final ByteBuffer src);

    public void writeBuffer(DataBuffer bb);

    public void writeArray(byte[] b);
    public void writeArray(byte[] b,int start,int len);

    /**
     * BigEndianBuffer builds the result from the same array, max capacity and reader index.
     */
    public DataBuffer retainedDuplicate();
}
