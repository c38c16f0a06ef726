package app.core;

/**
 * Callbacks for add, remove, update and clear events, each given the affected SessionDataHolder.
 */
public abstract interface ItemChangeListener
        extends BaseListener {
    public abstract void onAdd(SessionDataHolder holder);

    public abstract void onRemove(SessionDataHolder holder);

    public abstract void onUpdate(SessionDataHolder holder);

    public abstract void onClear(SessionDataHolder holder);
}
