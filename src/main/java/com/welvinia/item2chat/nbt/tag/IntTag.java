/*
 * Holds one int for the INT tag type. TagType reads it with readInt and writes it through
 * intValue.
 */
package com.welvinia.item2chat.nbt.tag;

/**
 * 32-bit value tag storage object.
 * <p>Immutable Object</p>
 */
public final class IntTag extends Tag<Integer> {
    
    private final int value;
    
    public IntTag(int value) {
        this.value = value;
    }
    
    @Override
    public Integer readPayload() {
        return (value);
    }
    
    public int intValue() {
        return (value);
    }
    
    @Override
    public TagType getType() {
        return (TagType.INT);
    }
    
    @Override
    public String toString() {
        // Renders as the plain number, with no suffix.
        return ("" + this.intValue());
    }
    
    @Override
    public int hashCode() {
        return (Integer.hashCode(value));
    }
    
    @Override
    public boolean equals(Object o) {
        // The class check keeps an IntTag from equalling a ShortTag or LongTag that holds the same
        // number.
        return (o != null && this.getClass() == o.getClass() && value == ((IntTag) o).value);
    }
}
