/*
 * Array-backed buffer that encodes multi-byte values most significant byte first: setInt(0,
 * 0x01020304) stores 01 02 03 04 at indices 0 to 3, and getInt(0) reads it back. Its allocator and
 * reported order are both big-endian.
 */
package app.core;

import java.nio.ByteOrder;

public class BigEndianBuffer extends ByteArrayBuffer {
    public BigEndianBuffer(int size) {
        super(size);
    }
    public BigEndianBuffer(byte[] arrays) {
        super(arrays);
    }
    private BigEndianBuffer(byte[] arrays, int maxCapacity, int readIndex) {
        super(arrays, maxCapacity, readIndex);
    }
    @Override
    public ByteBufAllocator order() {
        return EndianAwareAllocator.of(ByteOrder.BIG_ENDIAN);
    }
    @Override
    public ByteOrder getByteOrder() {
        return ByteOrder.BIG_ENDIAN;
    }
    @Override
    public short getShort(int index) {
        // Only the low byte needs masking: the high byte's sign extension lands above bit 15 and
        // the short cast drops it. Bytes FF 80 give 0xFFFFFF80, which casts to -128.
        return (short) (data[index] << 8 | data[index + 1] & 0xFF);
    }
    @Override
    public int getInt(int index) {
        return (data[index] & 0xFF) << 24
                | (data[index + 1] & 0xFF) << 16
                | (data[index + 2] & 0xFF) << 8
                | (data[index + 3] & 0xFF);
    }
    @Override
    public long getLong(int index) {
        // Masking with 0xFFL widens to long before shifting; an int shifted by 56 would really
        // shift by 24, since int shift counts use only five bits.
        return (data[index] & 0xFFL) << 56
                | (data[index + 1] & 0xFFL) << 48
                | (data[index + 2] & 0xFFL) << 40
                | (data[index + 3] & 0xFFL) << 32
                | (data[index + 4] & 0xFFL) << 24
                | (data[index + 5] & 0xFFL) << 16
                | (data[index + 6] & 0xFFL) << 8
                | (data[index + 7] & 0xFFL);
    }
    @Override
    public void setShort(int index, int value) {
        // Only the low 16 bits of value are written; higher bits are ignored.
        data[index] = (byte) (value >>> 8);
        data[index + 1] = (byte) value;
    }
    @Override
    public void setInt(int index, int value) {
        data[index] = (byte) (value >>> 24);
        data[index + 1] = (byte) (value >>> 16);
        data[index + 2] = (byte) (value >>> 8);
        data[index + 3] = (byte) value;
    }
    @Override
    public void setLong(int index, long value) {
        data[index] = (byte) (value >>> 56);
        data[index + 1] = (byte) (value >>> 48);
        data[index + 2] = (byte) (value >>> 40);
        data[index + 3] = (byte) (value >>> 32);
        data[index + 4] = (byte) (value >>> 24);
        data[index + 5] = (byte) (value >>> 16);
        data[index + 6] = (byte) (value >>> 8);
        data[index + 7] = (byte) value;
    }
    @Override
    public DataBuffer retainedDuplicate() {
        // Built from the same data array, max capacity and reader index as this buffer.
        return new BigEndianBuffer(data, maxCapacity(), readerIndex());
    }

    @Override
    public DataBuffer copy(int index, int len) {
        // Bounds are checked against the array length, not the writer index: on a 10-byte array,
        // copy(4, 8) needs 12 and throws.
        if (index < 0 || len < 0 || index + len > data.length)
            throw new IndexOutOfBoundsException("Too many bytes to copy - Need "
                    + (index + len) + ", maximum is " + data.length);
        byte[] copy = new byte[len];
        System.arraycopy(data, index, copy, 0, len);
        return new BigEndianBuffer(copy);
    }
}
