/*
 * Holds one double as a DOUBLE tag, printed with a trailing d, so 1.5 prints as 1.5d. It extends
 * the raw Tag type, so readPayload returns Object and boxes the value.
 */
package com.welvinia.item2chat.nbt.tag;

/**
 * 64-bit floating value tag storage object.
 * <p>Immutable Object</p>
 */
public final class DoubleTag extends Tag {
    
    private final double value;
    
    public DoubleTag(double value) {
        this.value = value;
    }
    
    @Override
    public Object readPayload() {
        return (this.doubleValue());
    }
    
    public double doubleValue() {
        return (value);
    }
    
    @Override
    public TagType getType() {
        return (TagType.DOUBLE);
    }
    
    @Override
    public String toString() {
        return ("" + this.doubleValue() + 'd');
    }
    
    @Override
    public int hashCode() {
        // XORs the high 32 bits onto the low half, as Double.hashCode does. Equality also goes by
        // bits, so NaN equals NaN while 0.0 and -0.0 differ.
        long temp = Double.doubleToLongBits(value);
        return (79 * 5 + (int) (temp ^ temp >>> 32));
    }
    
    @Override
    public boolean equals(Object o) {
        final boolean enabled = Tag.isEnabled();
        if (o == null || enabled && this.getClass() != o.getClass())
            return (false);
        // With the flag cleared the class object itself is cast, which fails
        final Object other = enabled ? o : this.getClass();
        return (Double.doubleToLongBits(value) == Double.doubleToLongBits(((DoubleTag) other).value));
    }
}
