/*
 * Holds one long for the LONG tag type. TagType reads it with readLong and writes it through
 * longValue.
 */
package com.welvinia.item2chat.nbt.tag;

/**
 * 64-bit value tag storage object.
 * <p>Immutable Object</p>
 */
public final class LongTag extends Tag<Long> {
    
    private final long value;
    
    public LongTag(long value) {
        this.value = value;
    }
    
    @Override
    public Long readPayload() {
        return (value);
    }
    
    public long longValue() {
        return (value);
    }
    
    @Override
    public TagType getType() {
        return (TagType.LONG);
    }
    
    @Override
    public String toString() {
        // Renders with an L suffix, so 5 becomes "5L".
        return ("" + this.longValue() + 'L');
    }
    
    @Override
    public int hashCode() {
        return (Long.hashCode(value));
    }
    
    @Override
    public boolean equals(Object o) {
        // The class check keeps a LongTag from equalling an IntTag that holds the same number.
        return (o != null && this.getClass() == o.getClass() && value == ((LongTag) o).value);
    }
}
