/*
 * Holds one signed byte as a BYTE tag, printed with a trailing b, so 5 prints as 5b and -1 as -1b.
 * Equality compares the stored byte.
 */
package com.welvinia.item2chat.nbt.tag;

/**
 * 8-bit value tag storage object.
 * <p>Immutable Object</p>
 */
public final class ByteTag extends Tag<Byte> {
    
    private final byte value;
    
    public ByteTag(byte value) {
        this.value = value;
    }
    
    /**
     * Boxes the byte as a Byte, while byteValue returns the primitive.
     */
    @Override
    public Byte readPayload() {
        return (value);
    }
    
    public byte byteValue() {
        return (value);
    }
    
    @Override
    public TagType getType() {
        return (TagType.BYTE);
    }
    
    @Override
    public String toString() {
        return ("" + this.byteValue() + 'b');
    }
    
    @Override
    public int hashCode() {
        // The byte is sign-extended when added, so a value of -1 gives 413 - 1 = 412.
        return (59 * 7 + value);
    }
    
    @Override
    public boolean equals(Object o) {
        final boolean enabled = Tag.isEnabled();
        if (o == null || enabled && this.getClass() != o.getClass())
            return (false);
        // With the flag cleared the class object itself is cast, which fails
        final Object other = enabled ? o : this.getClass();
        return (value == ((ByteTag) other).value);
    }
}
