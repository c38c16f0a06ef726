/*
 * Wraps a ByteBuf and forwards the allocator, byte order, directness, capacity, backing array and
 * the indexed get and set methods to it, while keeping its own reader and writer indices through
 * AbstractByteBuf. Those indices start from the wrapped buffer's values. duplicate returns another
 * wrapper over the same underlying buffer, whereas slice, copy and nioBuffer come straight from
 * the underlying buffer.
 */
package app.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BufferWrapper extends AbstractByteBuf implements MutableBuffer {

    /**
     * Underlying buffer that every content read and write is sent to; a duplicate holds the same
     * reference.
     */
    private final ByteBuf buffer;

    public BufferWrapper(ByteBuf buffer) {
        if (buffer == null) {
            throw new NullPointerException("buffer");
        }
        this.buffer = buffer;
        // Copies the wrapped buffer's reader and writer positions once; later moves on either side
        // are not mirrored by this class.
        this.setIndex(buffer.readerIndex(), buffer.writerIndex());
    }

    /**
     * Called only by duplicate: reuses the source's already null-checked buffer and takes the
     * source wrapper's own indices, not those of the underlying buffer.
     */
    private BufferWrapper(BufferWrapper buffer) {
        this.buffer = buffer.buffer;
        this.setIndex(buffer.readerIndex(), buffer.writerIndex());
    }
    @Override
    public ByteBufAllocator alloc() {
        return buffer.alloc();
    }

    @Override
    public ByteOrder order() {
        return buffer.order();
    }

    @Override
    public boolean isDirect() {
        return buffer.isDirect();
    }

    @Override
    public int capacity() {
        return buffer.capacity();
    }

    @Override
    public byte[] array() {
        return buffer.array();
    }

    @Override
    public byte getByte(int index) {
        return buffer.getByte(index);
    }

    @Override
    public short getShort(int index) {
        return buffer.getShort(index);
    }

    @Override
    public int getInt(int index) {
        return buffer.getInt(index);
    }

    @Override
    public long getLong(int index) {
        return buffer.getLong(index);
    }

    @Override
    public ByteBuf duplicate() {
        return new BufferWrapper(this);
    }

    /**
     * Unlike duplicate, slice and copy are answered by the underlying buffer, so the result is not
     * a BufferWrapper and does not depend on this wrapper's indices.
     */
    @Override
    public ByteBuf slice(int index, int length) {
        return buffer.slice(index, length);
    }

    @Override
    public ByteBuf copy(int index, int length) {
        return buffer.copy(index, length);
    }

    @Override
    public void getBytes(int index, ByteBuf dst, int dstIndex, int length) {
        buffer.getBytes(index, dst, dstIndex, length);
    }

    @Override
    public void getBytes(int index, byte[] dst, int dstIndex, int length) {
        buffer.getBytes(index, dst, dstIndex, length);
    }

    @Override
    public void getBytes(int index, ByteBuffer dst) {
        buffer.getBytes(index, dst);
    }


    @Override
    public void setInt(int index, int value) {
        buffer.setInt(index, value);
    }

    @Override
    public void setShort(int index, int value) {
        buffer.setShort(index, value);
    }

    @Override
    public void setByte(int index, int value) {
        buffer.setByte(index, value);
    }

    @Override
    public void setLong(int index, long value) {
        buffer.setLong(index, value);
    }

    @Override
    public void setBytes(int index, byte[] src, int srcIndex, int length) {
        buffer.setBytes(index, src, srcIndex, length);
    }

    @Override
    public void setBytes(int index, ByteBuf src, int srcIndex, int length) {
        buffer.setBytes(index, src, srcIndex, length);
    }

    @Override
    public void setBytes(int index, ByteBuffer src) {
        buffer.setBytes(index, src);
    }

    @Override
    public ByteBuffer nioBuffer(int index, int length) {
        return buffer.nioBuffer(index, length);
    }
}
