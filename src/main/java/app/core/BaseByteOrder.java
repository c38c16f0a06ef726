/*
 * Allocator base that fixes a non-null byte order at construction, big-endian by default, and
 * turns newBuffer(capacity) into the subclass's newBuffer(order, capacity) call with that order.
 */
package app.core;

import java.nio.ByteOrder;

public abstract class BaseByteOrder implements ByteBufAllocator {
    private final ByteOrder order;
    protected BaseByteOrder() {
        this(ByteOrder.BIG_ENDIAN);
    }
    protected BaseByteOrder(ByteOrder defaultOrder) {
        if (defaultOrder == null) {
            throw new NullPointerException("defaultOrder");
        }
        order = defaultOrder;
    }
    @Override
    public DataBuffer newBuffer(int initialCapacity) {
        return newBuffer(getByteOrder(), initialCapacity);
    }
    @Override
    public ByteOrder getByteOrder() {
        return order;
    }
}
