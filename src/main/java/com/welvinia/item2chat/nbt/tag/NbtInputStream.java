/*
 * Reads named binary tags from a byte stream. readTag takes a one-byte type id and looks up the
 * TagType constant at that ordinal. That constant then reads the name and payload from this same
 * stream, and readTag pairs them in a TagEntry. readString supplies length-prefixed text decoded
 * with Tag.CHARSET.
 */
package com.welvinia.item2chat.nbt.tag;

import com.welvinia.item2chat.core.CallGuard;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class NbtInputStream extends DataInputStream {
    private static final String ERROR_PREFIX;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 74;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (122 ^ mask));
        }
        ERROR_PREFIX = new String(chars).intern();
    }

    public NbtInputStream(InputStream in) {
        super(in);
    }

    public <T extends Tag> TagEntry<T> readTag() throws IOException {
        // Masked to 0–255 so that id bytes of 0x80 and above are not negative; byte -1 becomes
        // 255.
        final int id = readByte() & 0xFF;
        // Read before the tag is parsed, so the final branch uses the flag as it stood when
        // reading began.
        final boolean enabled = Tag.isEnabled();

        // Ids equal to or past the number of TagType constants are rejected, with the id appended
        // to ERROR_PREFIX.
        if (id >= TagType.values().length) {
            throw new IOException(ERROR_PREFIX + id);
        }

        TagType type = TagType.values()[id];

        final String tagName = type.readName(this);
        // Unchecked cast: the caller chooses T, so a mismatch only fails later, where the value is
        // used as T.
        final T tagValue = (T) type.readValue(this);
        final TagEntry<T> entry = new TagEntry<T>(tagName, tagValue);
        if (enabled) return entry;

        // Reached only while tags are disabled; the entry returned is the same in both branches.
        CallGuard.setActive(!CallGuard.isInactive());
        return entry;
    }

    public String readString() throws IOException {
        // The length is an unsigned 16-bit prefix from 0 to 65535, and readFully throws
        // EOFException if fewer bytes remain.
        byte[] buf = new byte[readShort() & 0xFFFF];
        readFully(buf);
        return new String(buf, Tag.CHARSET);
    }
}
