package app.core;

/**
 * Exposes the DownloadSlotState holding a readable and writable slot count.
 */
public abstract interface SlotStateProvider {
    public abstract DownloadSlotState getSlotState();
}
