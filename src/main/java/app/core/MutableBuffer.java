/*
 * Marker interface that adds no methods to ByteBuf.
 */
package app.core;

public interface MutableBuffer extends ByteBuf {
}
