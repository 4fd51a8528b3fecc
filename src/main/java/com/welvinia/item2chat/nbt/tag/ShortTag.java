/*
 * Holds one short for the SHORT tag type. TagType reads it with readShort and writes it through
 * shortValue.
 */
package com.welvinia.item2chat.nbt.tag;

/**
 * 16-bit value tag storage object.
 * <p>Immutable Object</p>
 */
public final class ShortTag extends Tag<Short> {
    
    private final short value;
    
    public ShortTag(short value) {
        this.value = value;
    }
    
    @Override
    public Short readPayload() {
        return (value);
    }
    
    public short shortValue() {
        return (value);
    }
    
    @Override
    public TagType getType() {
        return (TagType.SHORT);
    }
    
    @Override
    public String toString() {
        // Renders with an s suffix, so 7 becomes "7s".
        return ("" + this.shortValue() + 's');
    }
    
    @Override
    public int hashCode() {
        return (Short.hashCode(value));
    }
    
    @Override
    public boolean equals(Object o) {
        // The class check keeps a ShortTag from equalling an IntTag that holds the same number.
        return (o != null && this.getClass() == o.getClass() && value == ((ShortTag) o).value);
    }
}
