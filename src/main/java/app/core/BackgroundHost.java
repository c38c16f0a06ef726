package app.core;

/**
 * Marks what hosts background runners (a background service); runners are registered with and
 * unregistered from their host's lifecycle.
 */
public interface BackgroundHost {
}
