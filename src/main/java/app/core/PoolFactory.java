/*
 * Checks a minimum, initial and maximum size at construction, then returns a new RangedSlotState
 * built from those three sizes on each getSlotState call.
 */
package app.core;

public class PoolFactory implements SlotStateProvider {

  private final int minSize;
  private final int initialSize;
  private final int maxSize;

  public PoolFactory() {
    this(64, 1024, 65536);
  }

  /**
   * Requires 0 < min <= initial <= max and throws IllegalArgumentException naming the first bound
   * that fails; the defaults 64, 1024 and 65536 pass.
   */
  public PoolFactory(int minSize, int initialSize, int maxSize) {
    if (minSize <= 0) {
      throw new IllegalArgumentException("minimum: " + minSize);
    }
    if (initialSize < minSize) {
      throw new IllegalArgumentException("initial: " + initialSize);
    }
    if (maxSize < initialSize) {
      throw new IllegalArgumentException("maximum: " + maxSize);
    }
    this.minSize = minSize;
    this.initialSize = initialSize;
    this.maxSize = maxSize;
  }

  @Override
  public DownloadSlotState getSlotState() {
    return new RangedSlotState(minSize, initialSize, maxSize);
  }
}
