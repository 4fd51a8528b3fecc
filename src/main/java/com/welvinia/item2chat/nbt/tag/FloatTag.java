/*
 * Holds one float for the FLOAT tag type. TagType reads it with readFloat and writes it back
 * through getValue.
 */
package com.welvinia.item2chat.nbt.tag;

/**
 * 32-bit floating value tag storage object.
 * <p>Immutable Object</p>
 */
public final class FloatTag extends Tag<Float> {
    
    private final float value;
    
    public FloatTag(float value) {
        this.value = value;
    }
    
    @Override
    public Float readPayload() {
        return (value);
    }
    
    public float getValue() {
        return (value);
    }
    
    @Override
    public TagType getType() {
        return (TagType.FLOAT);
    }
    
    @Override
    public String toString() {
        // Renders with an f suffix, so 1.5 becomes "1.5f".
        return ("" + this.getValue() + 'f');
    }
    
    @Override
    public int hashCode() {
        return (Float.hashCode(value));
    }
    
    @Override
    public boolean equals(Object o) {
        // Comparing the bit patterns makes NaN equal to NaN and keeps 0.0f apart from -0.0f, which
        // matches Float.hashCode.
        return (o != null && this.getClass() == o.getClass() && Float.floatToIntBits(value) == Float.floatToIntBits(((FloatTag) o).value));
    }
}
