package app.core;

/**
 * Anything shown by its name (a singer, an album).
 */
public interface NamedModel {

  String getName();
}
