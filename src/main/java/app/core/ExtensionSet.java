/*
 * Holds extension values for one extendable message type, keyed by their Extension descriptors.
 * equals, hashCode and toString all work on that one map.
 */
package app.core;

import com.squareup.wire.ExtendableMessage;
import com.squareup.wire.Extension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ExtensionSet<T extends ExtendableMessage<?>> {
    /**
     * A TreeMap needs Extension keys that are comparable, and iteration, getExtensions and
     * toString follow that order.
     */
    private final Map<Extension<T, ?>, Object> extensions;

    public ExtensionSet() {
        this.extensions = new TreeMap();
    }

    /**
     * putAll copies the entries only, so the value objects themselves are shared with other.
     */
    public ExtensionSet(ExtensionSet<T> other) {
        this();
        this.extensions.putAll(other.extensions);
    }

    public List<Extension<T, ?>> getExtensions() {
        // The keys are copied into a new list before wrapping, so later setExtension calls do not
        // show through the returned list.
        List<Extension<T, ?>> extensions = new ArrayList(this.extensions.keySet());
        return Collections.unmodifiableList(extensions);
    }

    public <E> E getExtension(Extension<T, E> extension) {
        // The cast is unchecked and relies on setExtension having stored a value of type E under
        // this key; an absent key gives null.
        return (E) this.extensions.get(extension);
    }

    public <E> void setExtension(Extension<T, E> extension, E e) {
        this.extensions.put(extension, e);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ExtensionSet) && this.extensions.equals(((ExtensionSet) o).extensions);
    }

    @Override
    public int hashCode() {
        return this.extensions.hashCode();
    }

    @Override
    public String toString() {
        // Prints tags rather than names, for example entries with tags 1 and 5 give "{1=a, 5=b}",
        // and an empty set gives "{}".
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        String sep = "";
        for (Map.Entry<Extension<T, ?>, Object> entry : this.extensions.entrySet()) {
            buffer.append(sep);
            buffer.append(((Extension) entry.getKey()).getTag());
            buffer.append("=");
            buffer.append(entry.getValue());
            sep = ", ";
        }
        buffer.append("}");
        return buffer.toString();
    }
}
