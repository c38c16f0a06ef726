package app.core;

/**
 * Contract for reading and writing an integer slot count.
 */
public abstract interface DownloadSlotState {
    public abstract int getSlotCount();

    public abstract void setSlotCount(int count);
}
