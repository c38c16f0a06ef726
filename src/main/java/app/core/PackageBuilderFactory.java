package app.core;

/**
 * Turns a view log tree into the packages of one event.
 */
public interface PackageBuilderFactory {
  BuilderPair createBuilders(PackageNode root);
}
