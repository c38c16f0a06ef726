package app.core;

/**
 * Holds the Gson type tokens made for it (StringMapTypeToken2).
 */
class TypeTokenHolder {
}
