/*
 * Base for tag types that carry a payload of type T and report their TagType. The static block
 * fixes the CHARSET that NbtInputStream.readString decodes with. It also turns on a class-wide
 * enabled flag that NbtInputStream and TagEntry read.
 */
package com.welvinia.item2chat.nbt.tag;

import java.nio.charset.Charset;

public abstract class Tag<T> {
	
	public static final Charset CHARSET;
	
	/**
	 * One flag shared by all tags; it is true after class initialization.
	 */
	private static boolean enabled;
	
	static {
        setEnabled(true);

		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 45;
					break;
				case 1:
					mask = 5;
					break;
				case 2:
					mask = 59;
					break;
				case 3:
					mask = 94;
					break;
				case 4:
					mask = 24;
					break;
				case 5:
					mask = 68;
					break;
				default:
					mask = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ (65 ^ mask));
		}
        CHARSET = Charset.forName(new String(chars).intern());
	}
	
	protected Tag() {

    }
	
	public abstract T readPayload();
	
	public abstract TagType getType();
	
	@Override
	public String toString() {
		// String.valueOf renders a null payload as "null" instead of throwing.
		return String.valueOf(readPayload());
	}
	
	public static void setEnabled(final boolean enabled) {
		Tag.enabled = enabled;
	}
	
	public static boolean isEnabled() {
		return enabled;
	}
	
	public static boolean isDisabled() {
		return !isEnabled();
	}
}
