package app.core;

/**
 * Marker type: a DelayedTask with no members of its own.
 */
public abstract interface RequestMarker extends DelayedTask {
}
