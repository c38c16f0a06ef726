/*
 * Allocator that is handed out as one shared instance per byte order; of() maps big and little
 * endian to those two singletons. newBuffer passes the order and capacity it is given to
 * BufferFactory, so each call chooses its own order.
 */
package app.core;

import java.nio.ByteOrder;

public class EndianAwareAllocator extends BaseByteOrder {

  private static final EndianAwareAllocator bigEndian =
      new EndianAwareAllocator(ByteOrder.BIG_ENDIAN);
  private static final EndianAwareAllocator littleEndian =
      new EndianAwareAllocator(ByteOrder.LITTLE_ENDIAN);

  public static ByteBufAllocator getBigEndian(){
    return bigEndian;
  }

  public static ByteBufAllocator of(ByteOrder endianness) {
    if (endianness == ByteOrder.BIG_ENDIAN) {
      return bigEndian;
    } else if (endianness == ByteOrder.LITTLE_ENDIAN) {
      return littleEndian;
    } else if (endianness == null) {
      throw new NullPointerException("endianness");
    }
    throw new IllegalStateException("Should not reach here");
  }

  public EndianAwareAllocator() {
  }

  public EndianAwareAllocator(ByteOrder endianness) {
    super(endianness);
  }

  @Override
  public DataBuffer newBuffer(ByteOrder endianness, int capacity) {
    return BufferFactory.buffer(endianness,capacity);
  }
}
