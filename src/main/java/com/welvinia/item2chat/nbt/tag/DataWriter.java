/*
 * Serializes tag data: strings as a short length followed by their Tag.CHARSET bytes, and map
 * entries as a type byte, a name and a value, with TagType writing the last two.
 */
package com.welvinia.item2chat.nbt.tag;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public class DataWriter extends DataOutputStream {
	private static final String tooLongMessage = ""
		.intern();

	public DataWriter(OutputStream out) {
		super(out);
	}

	public void writeString(String string) throws IOException {
		boolean disabled = Tag.isDisabled();
		byte[] bytes = string.getBytes(Tag.CHARSET);
		// With tags disabled nothing is written, though the string has already been encoded.
		if (disabled)
			return;

		// The length is written as an unsigned short.
		if (bytes.length > 65535)
			throw new IOException(tooLongMessage);

		writeShort(bytes.length);
		write(bytes);
	}

	public <T extends Tag> void writeEntry(Map.Entry<String, T> entry) throws IOException {
		String key = entry.getKey();
		Tag tag = entry.getValue();
		TagType tagType = tag.getType();

		writeByte(tagType.ordinal());
		tagType.writeName(key, this);
		tagType.writeValue(tag, this);
	}
}
