/*
 * Each constant knows how to read and write its own name and payload in the NBT binary form.
 * NbtInputStream and DataWriter call these methods: an entry is a type id, then a name, then the
 * payload. LIST and COMPOUND recurse into readValue and writeValue for their contents. Reading and
 * writing mirror each other case by case, so bytes written here read back into an equal tag.
 */
package com.welvinia.item2chat.nbt.tag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tag types in the order of their binary ids: the ordinal is the id.
 */
public enum TagType {
    /**
     * The declaration order fixes the ids, so reordering or inserting constants changes the binary
     * format.
     */
    END, BYTE, SHORT, INT, LONG, FLOAT, DOUBLE, BYTE_ARRAY, STRING, LIST, COMPOUND, INT_ARRAY;
    
    public String readName(NbtInputStream in) throws IOException {
        // END marks the close of a compound and carries no name, so none is read or written for
        // it.
        return (this == END ? null : in.readString());
    }
    
    public void writeName(String name, DataWriter out) throws IOException {
        if (this != END)
            out.writeString(name);
    }
    
    public Tag readValue(NbtInputStream in) throws IOException {
        switch (this) {
            case END:
                return (EndTag.INSTANCE);
            case BYTE:
                return (new ByteTag(in.readByte()));
            case SHORT:
                return (new ShortTag(in.readShort()));
            case INT:
                return (new IntTag(in.readInt()));
            case LONG:
                return (new LongTag(in.readLong()));
            case FLOAT:
                return (new FloatTag(in.readFloat()));
            case DOUBLE:
                return (new DoubleTag(in.readDouble()));
            case BYTE_ARRAY: {
                // A byte array is an int length followed by that many bytes, and readFully fails
                // if the stream ends early.
                final byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                return (new ByteArrayTag(bytes));
            }
            case STRING:
                return (new StringTag(in.readString()));
            case LIST: {
                // The element type is a one-byte id indexed into values(), so an id above 11 or
                // below 0 throws ArrayIndexOutOfBoundsException.
                final TagType elementType = values()[in.readByte()];
                final int size = in.readInt();
                final List<Tag> tags = new ArrayList<>(size);
                for (int i = 0; i < size; ++i)
                    tags.add(elementType.readValue(in));
                return (new ListTag(elementType, tags));
            }
            case COMPOUND: {
                final Map<String, Tag> tags = new HashMap<>();
                // Entries are read until an END entry arrives. The map is a HashMap, so a repeated
                // key keeps its last value and key order is not kept.
                for (TagEntry<Tag> entry = in.readTag(); entry.getValue().getType() != END; entry = in.readTag())
                    tags.put(entry.getKey(), entry.getValue());
                return (new CompoundTag(tags));
            }
            // INT_ARRAY is the only constant left, so it takes this branch: an int count followed
            // by that many ints.
            default: {
                final int[] ints = new int[in.readInt()];
                for (int i = 0; i < ints.length; ++i)
                    ints[i] = in.readInt();
                return (new IntArrayTag(ints));
            }
        }
    }
    
    /**
     * The tag is cast to the class of this constant, so passing a tag of another type throws
     * ClassCastException.
     */
    public void writeValue(Tag tag, DataWriter out) throws IOException {
        switch (this) {
            case END:
                break;
            case BYTE:
                out.writeByte(((ByteTag) tag).byteValue());
                break;
            case SHORT:
                out.writeShort(((ShortTag) tag).shortValue());
                break;
            case INT:
                out.writeInt(((IntTag) tag).intValue());
                break;
            case LONG:
                out.writeLong(((LongTag) tag).longValue());
                break;
            case FLOAT:
                out.writeFloat(((FloatTag) tag).getValue());
                break;
            case DOUBLE:
                out.writeDouble(((DoubleTag) tag).doubleValue());
                break;
            case BYTE_ARRAY: {
                final byte[] bytes = ((ByteArrayTag) tag).readPayload();
                out.writeInt(bytes.length);
                out.write(bytes);
                break;
            }
            case STRING:
                out.writeString(((StringTag) tag).readPayload());
                break;
            case LIST: {
                final ListTag list = (ListTag) tag;
                // The element type goes out as its ordinal, the same id that readValue indexes
                // back into values().
                out.writeByte(list.getElementType().ordinal());
                out.writeInt(list.readPayload().size());
                for (Tag element : list.readPayload())
                    list.getElementType().writeValue(element, out);
                break;
            }
            case COMPOUND:
                for (Map.Entry<String, Tag> entry : ((CompoundTag) tag).readPayload().entrySet())
                    out.writeEntry(entry);
                // After every entry, a closing END byte ends the compound, which is what stops the
                // read loop.
                out.writeByte(END.ordinal());
                break;
            default:
                final int[] ints = ((IntArrayTag) tag).readPayload();
                out.writeInt(ints.length);
                for (int value : ints)
                    out.writeInt(value);
                break;
        }
    }
}
