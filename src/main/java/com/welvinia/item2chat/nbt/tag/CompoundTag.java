/*
 * Maps string names to child tags and offers typed get and put helpers that wrap primitives and
 * arrays in their tag classes and cast them back when read. On the branch where Tag reports the
 * flag enabled, or not disabled, a missing name makes the primitive getters return zero and the
 * array and string getters return null. A name bound to another tag type makes the cast throw
 * ClassCastException. The map given to the constructor is kept and returned by readPayload, so
 * edits through either reference show in this tag. toString writes entries in the map's iteration
 * order, then writes the shared flag back through Tag unless CallGuard reports an active call.
 */
package com.welvinia.item2chat.nbt.tag;

import com.welvinia.item2chat.core.CallGuard;

import java.util.HashMap;
import java.util.Map;

/**
 * Nested named tag storage pointers object.
 * <p>Mutable Object</p>
 */
public final class CompoundTag extends Tag<Map<String, Tag>> {
    
    /**
     * A fresh HashMap when the no-argument constructor is used, so entry order in toString is not
     * defined.
     */
    private final Map<String, Tag> tags;
    
    /**
     * Used by toString: index 0 goes between entries, index 1 between a name and its value.
     */
    private static final String[] separators;
    
    static {
        // Decodes the packed, obfuscated separator literals
        final String packed = "";
        final int packedLength = packed.length();
        // Holds exactly two parts, so the packed layout must produce exactly two.
        final String[] array = new String[2];
        int count = 0;
        int partLength = 2;
        int index = -1;
        while (true) {
            ++index;
            final char[] chars = packed.substring(index, index + partLength).toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                final int key;
                switch (i % 7) {
                    case 0:
                        key = 4;
                        break;
                    case 1:
                        key = 66;
                        break;
                    case 2:
                        key = 85;
                        break;
                    case 3:
                        key = 78;
                        break;
                    case 4:
                        key = 19;
                        break;
                    case 5:
                        key = 29;
                        break;
                    default:
                        key = 59;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (42 ^ key));
            }
            array[count++] = new String(chars).intern();
            // Every part after the first follows one char that holds its length. The first part
            // spans 0 to 2, the char at 2 gives the next length n, and ++index skips that char, so
            // the next part spans 3 to 3+n.
            index += partLength;
            if (index >= packedLength)
                break;
            partLength = packed.charAt(index);
        }
        separators = array;
    }
    
    public CompoundTag() {
        this(new HashMap<>());
    }
    
    public CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }
    
    public boolean hasTag(String name) {
        return (tags.containsKey(name));
    }
    
    /**
     * The tag's own getType decides the match, so a ByteTag stored under a name matches only
     * TagType.BYTE. On the enabled branch a missing name gives false.
     */
    public boolean hasTagOfType(String name, TagType type) {
        final Tag tag = tags.get(name);
        return (Tag.isEnabled() ? tag != null && tag.getType() == type
                : tag.getType() == type);
    }
    
    public void removeTag(String name) {
        tags.remove(name);
    }
    
    public byte getByte(String name) {
        // The cast runs before the null check. A name holding another tag type throws
        // ClassCastException on every branch, while a missing name casts null and gives 0 on the
        // non-disabled branch.
        final ByteTag tag = (ByteTag) tags.get(name);
        return (Tag.isDisabled() ? tag.byteValue()
                : tag == null ? (byte) 0
                : tag.byteValue());
    }
    
    public void putByte(String name, byte value) {
        // Map.put replaces any tag already under the name, whatever its type. Every put method
        // here behaves this way.
        tags.put(name, new ByteTag(value));
    }
    
    public byte[] getByteArray(String name) {
        final boolean enabled = Tag.isEnabled();
        final ByteArrayTag tag = (ByteArrayTag) tags.get(name);
        // The array comes back as stored in the tag, so writing into the result changes this
        // compound's data.
        return (enabled ? tag == null ? null
                : tag.readPayload()
                : tag.readPayload());
    }
    
    public void putByteArray(String name, byte[] value) {
        tags.put(name, new ByteArrayTag(value));
    }
    
    public CompoundTag getCompound(String name) {
        // There is no default here: a missing name gives whatever the map returns for it, and a
        // non-compound tag makes the cast throw.
        return ((CompoundTag) tags.get(name));
    }
    
    public void createCompound(String name) {
        // Puts a new, empty HashMap-backed compound under the name, replacing any existing tag.
        // Fetch it with getCompound to fill it.
        putCompound(name, new CompoundTag());
    }
    
    public void putCompound(String name, CompoundTag value) {
        // Stores the given compound itself, so later changes to it show through this parent.
        tags.put(name, value);
    }
    
    public double getDouble(String name) {
        final DoubleTag tag = (DoubleTag) tags.get(name);
        return (Tag.isEnabled() ? tag == null ? 0.0D
                : tag.doubleValue()
                : tag.doubleValue());
    }
    
    public void putDouble(String name, double value) {
        tags.put(name, new DoubleTag(value));
    }
    
    public float getFloat(String name) {
        final boolean disabled = Tag.isDisabled();
        final FloatTag tag = (FloatTag) tags.get(name);
        return (disabled ? tag.getValue()
                : tag == null ? 0.0F
                : tag.getValue());
    }
    
    public void putFloat(String name, float value) {
        tags.put(name, new FloatTag(value));
    }
    
    public int[] getIntArray(String name) {
        final boolean enabled = Tag.isEnabled();
        final IntArrayTag tag = (IntArrayTag) tags.get(name);
        return (enabled ? tag == null ? null
                : tag.readPayload()
                : tag.readPayload());
    }
    
    public void putIntArray(String name, int[] value) {
        tags.put(name, new IntArrayTag(value));
    }
    
    public int getInt(String name) {
        final boolean disabled = Tag.isDisabled();
        final IntTag tag = (IntTag) tags.get(name);
        return (disabled ? tag.intValue()
                : tag == null ? 0
                : tag.intValue());
    }
    
    public void putInt(String name, int value) {
        tags.put(name, new IntTag(value));
    }
    
    public ListTag getList(String name) {
        return ((ListTag) tags.get(name));
    }
    
    public void putList(String name, ListTag value) {
        tags.put(name, value);
    }
    
    public long getLong(String name) {
        final LongTag tag = (LongTag) tags.get(name);
        return (Tag.isDisabled() ? tag.longValue()
                : tag == null ? 0L
                : tag.longValue());
    }
    
    public void putLong(String name, long value) {
        tags.put(name, new LongTag(value));
    }
    
    public short getShort(String name) {
        final ShortTag tag = (ShortTag) tags.get(name);
        return (Tag.isEnabled() ? tag == null ? (short) 0
                : tag.shortValue()
                : tag.shortValue());
    }
    
    public void putShort(String name, short value) {
        tags.put(name, new ShortTag(value));
    }
    
    public String getString(String name) {
        final boolean disabled = Tag.isDisabled();
        final StringTag tag = (StringTag) tags.get(name);
        return (disabled ? tag.readPayload()
                : tag == null ? null
                : tag.readPayload());
    }
    
    public void putString(String name, String value) {
        tags.put(name, new StringTag(value));
    }
    
    @Override
    public Map<String, Tag> readPayload() {
        // Returns the live map, so callers can add or remove entries directly.
        return (tags);
    }
    
    @Override
    public TagType getType() {
        return (TagType.COMPOUND);
    }
    
    @Override
    public String toString() {
        final boolean disabled = Tag.isDisabled();
        final StringBuilder builder = new StringBuilder();
        builder.append('{');
        boolean first = true;
        boolean stopped = false;
        // Each entry is written as the name passed through StringTag.escape, then separators[1],
        // then the child's own toString, so nested compounds recurse.
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            // With the flag set, output stops before the first entry and the closing brace
            if (disabled) {
                stopped = true;
                break;
            }
            // The first flag keeps a separator out before the first entry, so n entries get n - 1
            // copies of separators[0].
            if (first)
                first = false;
            else
                builder.append(separators[0]);
            builder.append(StringTag.escape(entry.getKey()))
                   .append(separators[1])
                   .append(entry.getValue());
        }
        // An empty map never enters the loop, so it still gets the closing brace and prints as {}.
        if (!stopped)
            builder.append('}');
        final String value = builder.toString();
        // This runs after the text is built, so the value written back cannot affect this call's
        // output. It is skipped while CallGuard reports active.
        if (!CallGuard.isActive())
            Tag.setEnabled(!disabled);
        return (value);
    }
    
    @Override
    public int hashCode() {
        final boolean disabled = Tag.isDisabled();
        final int hash = (5);
        // With a null map on the non-disabled branch the result is 31 * 5 + 0 = 155.
        return (31 * hash + (disabled ? tags.hashCode()
                : tags == null ? 0
                : tags.hashCode()));
    }
    
    @Override
    public boolean equals(Object o) {
        final boolean enabled = Tag.isEnabled();
        if (o == null || enabled && this.getClass() != o.getClass())
            return (false);
        // With the flag cleared the class object itself is cast, which fails
        final Object other = enabled ? o : this.getClass();
        final Map<String, Tag> otherTags = ((CompoundTag) other).tags;
        // Identical map references, including two nulls, give true at once. Otherwise Map.equals
        // compares entries, which calls each child tag's equals.
        return (tags == otherTags || tags != null && tags.equals(otherTags));
    }
}
