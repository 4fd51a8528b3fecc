// Stand-in for ProtocolLib, which no registry serves: only what Item2Chat and its start call.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A packet's fields, by their type, and the metadata that listeners attach to it. */
public class PacketContainer {
    private final PacketType type;
    private final Map<Class<?>, List<Object>> fields = new LinkedHashMap<>();
    private final Map<String, Object> metadata = new LinkedHashMap<>();

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return type;
    }

    public <T> StructureModifier<T> getSpecificModifier(Class<T> fieldType) {
        return new StructureModifier<>(fields.computeIfAbsent(fieldType, key -> new ArrayList<>()));
    }

    public StructureModifier<WrappedChatComponent> getChatComponents() {
        return getSpecificModifier(WrappedChatComponent.class);
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public void setMeta(String key, Object value) {
        metadata.put(key, value);
    }

    public void addMetadata(String key, Object value) {
        metadata.put(key, value);
    }
}
