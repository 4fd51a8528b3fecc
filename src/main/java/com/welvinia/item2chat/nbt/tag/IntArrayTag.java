/*
 * Holds an int array for the INT_ARRAY tag type. Equality and hashing follow the array's contents,
 * not its identity.
 */
package com.welvinia.item2chat.nbt.tag;

import java.util.Arrays;

/**
 * 32-bit signed array value tag storage object.
 * <p>Immutable Object</p>
 */
public final class IntArrayTag extends Tag<int[]> {
    
    private final int[] value;
    
    public IntArrayTag(int[] value) {
        // The array is stored as given, so later changes the caller makes to it show up in this
        // tag.
        this.value = value;
    }
    
    @Override
    public int[] readPayload() {
        return (value);
    }
    
    @Override
    public TagType getType() {
        return (TagType.INT_ARRAY);
    }
    
    @Override
    public String toString() {
        return (Arrays.toString(value));
    }
    
    @Override
    public int hashCode() {
        return (Arrays.hashCode(value));
    }
    
    @Override
    public boolean equals(Object o) {
        // Two tags are equal when their arrays hold the same ints in the same order.
        return (o != null && this.getClass() == o.getClass() && Arrays.equals(value, ((IntArrayTag) o).value));
    }
}
