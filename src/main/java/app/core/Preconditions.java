/*
 * Argument checks that throw at once: IllegalArgumentException with the given message, or
 * NullPointerException reading "name == null".
 */
package app.core;

public final class Preconditions {

    public static void checkArgument(boolean x, String msg) {
        if (!x) {
            throw new IllegalArgumentException(msg);
        }
    }

    public static void requireNonNull(Object obj, String name) {
        if (obj == null) {
            throw new NullPointerException(name + " == null");
        }
    }

}
