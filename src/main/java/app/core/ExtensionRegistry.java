/*
 * Keeps a lookup of Wire extensions for each extended message type, filled through register and
 * searched by findExtension. Two parallel maps index the same extensions, one by field tag and one
 * by name.
 */
package app.core;

import com.squareup.wire.ExtendableMessage;
import com.squareup.wire.Extension;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ExtensionRegistry {
    /**
     * Outer key is the extended message class. Inner key is the extension's tag. A LinkedHashMap
     * keeps registration order.
     */
    private final Map<Class<? extends ExtendableMessage>, Map<Integer, Extension<?, ?>>> extensionsByTag;
    private final Map<Class<? extends ExtendableMessage>, Map<String, Extension<?, ?>>> extensionsByName;

    public ExtensionRegistry() {
        this.extensionsByTag = new LinkedHashMap();
        this.extensionsByName = new LinkedHashMap();
    }

    public <T extends ExtendableMessage<?>, E> void register(Extension<T, E> extension) {
        Class<T> extendedType = extension.getExtendedType();
        // Both inner maps are created together in the branch below, so whenever the tag map exists
        // the name map exists too.
        Map<Integer, Extension<?, ?>> extensionMap = (Map) this.extensionsByTag.get(extendedType);
        Map<String, Extension<?, ?>> namedMap = (Map) this.extensionsByName.get(extendedType);
        if (extensionMap == null) {
            extensionMap = new LinkedHashMap();
            namedMap = new LinkedHashMap();
            this.extensionsByTag.put(extendedType, extensionMap);
            this.extensionsByName.put(extendedType, namedMap);
        }
        // Registering a second extension with the same tag or name on the same type replaces the
        // earlier entry.
        extensionMap.put(extension.getTag(), extension);
        namedMap.put(extension.getName(), extension);
    }

    /**
     * Returns null either when nothing was registered for type or when no extension of that type
     * has this tag.
     */
    public <T extends ExtendableMessage<?>, E> Extension<T, E> findExtension(Class<T> type, int tag) {
        Extension<T, E> result = null;
        Map<Integer, Extension<?, ?>> extensionMap = (Map) this.extensionsByTag.get(type);
        if (extensionMap != null) {
            result = (Extension) extensionMap.get(Integer.valueOf(tag));
        }
        return result;
    }
}
