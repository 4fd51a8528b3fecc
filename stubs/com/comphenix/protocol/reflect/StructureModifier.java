// Stand-in for ProtocolLib, which no registry serves: only what Item2Chat and its start call.
package com.comphenix.protocol.reflect;

import java.util.List;

/** Reads and writes a packet's fields of one type by index. */
public class StructureModifier<T> {
    private final List<Object> values;

    public StructureModifier(List<Object> values) {
        this.values = values;
    }

    /** The field's value, or null when the packet has no such field. */
    @SuppressWarnings("unchecked")
    public T readSafely(int index) {
        return index < values.size() ? (T) values.get(index) : null;
    }

    public StructureModifier<T> writeSafely(int index, T value) {
        while (values.size() <= index) {
            values.add(null);
        }
        values.set(index, value);
        return this;
    }
}
