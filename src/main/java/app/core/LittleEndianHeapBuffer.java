/*
 * Byte buffer over a heap array that reads and writes multi-byte values least significant byte
 * first, at absolute indexes into data. Getters rebuild values from masked bytes, and setters
 * split values with unsigned shifts. slice and copy both return new little-endian instances.
 */
package app.core;

import java.nio.ByteOrder;

public class LittleEndianHeapBuffer extends ByteArrayBuffer {

    public LittleEndianHeapBuffer(int initialCapacity) {
        super(initialCapacity);
    }

    public LittleEndianHeapBuffer(byte[] bytes) {
        super(bytes);
    }

    private LittleEndianHeapBuffer(byte[] bytes, int offset, int length) {
        super(bytes, offset, length);
    }

    @Override
    public ByteOrderView getOrderedView() {
        return EndianAwareAllocator.of(ByteOrder.LITTLE_ENDIAN);
    }

    @Override
    public ByteOrder getOrder() {
        return ByteOrder.LITTLE_ENDIAN;
    }

    @Override
    public short getShort(int index) {
        // The low byte is masked so its sign does not spread into the high bits. The high byte
        // needs no mask because the cast to short drops the extended bits. Example: bytes 0x34,
        // 0x12 give 0x1234.
        return (short) ((data[index] & 0xff) | (data[index + 1] << 8));
    }

    @Override
    public int getInt(int index) {
        return ((data[index] & 0xff)) | ((data[index + 1] & 0xff) << 8) |
                ((data[index + 2] & 0xff) << 16) | ((data[index + 3] & 0xff) << 24);
    }

    @Override
    public long getLong(int index) {
        // Each byte is widened to long before it is shifted. An int shift by 32 or more would wrap
        // around and put the upper four bytes in the wrong place.
        return ((long) data[index] & 0xff) | (((long) data[index + 1] & 0xff) << 8) |
                (((long) data[index + 2] & 0xff) << 16) | (((long) data[index + 3] & 0xff) << 24) |
                (((long) data[index + 4] & 0xff) << 32) | (((long) data[index + 5] & 0xff) << 40) |
                (((long) data[index + 6] & 0xff) << 48) | (((long) data[index + 7] & 0xff) << 56);
    }

    @Override
    public void setShort(int index, int value) {
        // The low byte is written first and the next byte after it. For example, 0x1234 stores
        // 0x34 then 0x12, and any bits above 16 are dropped.
        data[index] = (byte) value;
        data[index + 1] = (byte) (value >>> 8);
    }

    @Override
    public void setInt(int index, int value) {
        data[index] = (byte) value;
        data[index + 1] = (byte) (value >>> 8);
        data[index + 2] = (byte) (value >>> 16);
        data[index + 3] = (byte) (value >>> 24);
    }

    @Override
    public void setLong(int index, long value) {
        data[index] = (byte) value;
        data[index + 1] = (byte) (value >>> 8);
        data[index + 2] = (byte) (value >>> 16);
        data[index + 3] = (byte) (value >>> 24);
        data[index + 4] = (byte) (value >>> 32);
        data[index + 5] = (byte) (value >>> 40);
        data[index + 6] = (byte) (value >>> 48);
        data[index + 7] = (byte) (value >>> 56);
    }

    @Override
    public ByteBuf slice() {
        // Passes the same data array, with the current array offset and capacity, to the private
        // constructor.
        return new LittleEndianHeapBuffer(data, getArrayOffset(), capacity());
    }

    @Override
    public ByteBuf copy(int index, int length) {
        // The bounds are checked against the whole array, not against capacity(), before the bytes
        // go into a fresh array.
        if (index < 0 || length < 0 || index + length > data.length) {
            throw new IndexOutOfBoundsException("Too many bytes to copy - Need "
                    + (index + length) + ", maximum is " + data.length);
        }

        byte[] src = new byte[length];
        System.arraycopy(data, index, src, 0, length);

        return new LittleEndianHeapBuffer(src);
    }

}
