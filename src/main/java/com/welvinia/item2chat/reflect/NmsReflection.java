/*
 * Resolves server-internal classes and methods by reflection once, when the class is initialized,
 * and exposes them through static helpers. The initializer unpacks a string table, reads the
 * server package version, and then looks up the player handle method and the helper method. The
 * names for both lookups are built from that table and the version path. A failed lookup leaves
 * null behind, so callers of these helpers must handle null results.
 */
package com.welvinia.item2chat.reflect;

import com.welvinia.item2chat.core.CallGuard;
import com.welvinia.item2chat.common.NameMapper;
import com.welvinia.item2chat.core.PluginLogger;
import com.welvinia.item2chat.core.util.ReflectionBase;
import com.welvinia.item2chat.common.runtime.RuntimeState;
import com.welvinia.item2chat.lib.bukkit.version.ServerVersion;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.entity.Player;

public class NmsReflection extends ReflectionBase {
	private static final String[] strings;
	private static String versionPath;
	private static Method playerHandleMethod;
	private static String[] lookupNames;
	private static final Method helperMethod;

	/**
	 * Invokes the handle method on the player; any failure, including one left by a failed lookup,
	 * returns null.
	 */
	public static Object invokePlayerMethod(Player player) {
		try {
			return playerHandleMethod.invoke(player);
		} catch (Exception e) {
			if (PluginLogger.debug) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Builds the name from a table prefix, the version path and the class name, lets NameMapper
	 * remap it, and then loads it; a missing class gives null, with a trace printed only in debug
	 * mode.
	 */
	public static Class loadNmsClass(String className) {
		try {
			return Class.forName(NameMapper.mapClassName(strings[50] + versionPath + "" + className));
		} catch (Exception e) {
			if (PluginLogger.debug) {
				e.printStackTrace();
			}
		}

		return null;
	}

	public static Class loadCraftClass(String className) {
		try {
			return Class.forName(NameMapper.mapClassName(strings[43] + versionPath + "" + className));
		} catch (Exception e) {
			if (PluginLogger.debug) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static Object callHelper(String plain) {
		String token = RuntimeState.getToken();
		try {
			// Without a token the method itself is handed back instead of being invoked.
			if (token == null) {
				return helperMethod;
			}
			if (helperMethod == null) {
				return null;
			}
			return helperMethod.invoke(null, "" + plain + "");
		} catch (InvocationTargetException | IllegalAccessException e) {
			// An exception thrown inside the helper has its cause printed, and null is returned
			// when a token is present.
			if (token != null && e instanceof InvocationTargetException) {
				((InvocationTargetException) e).getTargetException().printStackTrace();
				if (token != null) {
					return null;
				}
				CallGuard.setActive(!CallGuard.isActive());
			}
			e.printStackTrace();
		}
		return null;
	}

	static {
		// Unpacks the length-prefixed string table, first part then second part.
		String[] decoded = new String[54];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 14;
		int key = 14;
		int index = -1;
		boolean secondPart = false;

		// index sits one before each chunk. With chunkLength 14, the first chunk is characters 0
		// to 13, character 14 gives the next chunk's length, and that chunk starts at 15.
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + chunkLength).toCharArray();
			for (int position = 0; position < chars.length; position++) {
				int mask;
				switch (position % 7) {
					case 0:
						mask = 52;
						break;
					case 1:
						mask = 82;
						break;
					case 2:
						mask = 39;
						break;
					case 3:
						mask = 66;
						break;
					case 4:
						mask = 40;
						break;
					case 5:
						mask = 11;
						break;
					default:
						mask = 127;
						break;
				}
				// Each character is XORed with the part's key combined with a mask chosen by its
				// position modulo 7.
				chars[position] = (char) (chars[position] ^ (key ^ mask));
			}

			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < packedLength) {
				chunkLength = packed.charAt(index);
				continue;
			}

			// When the first part runs out, the loop restarts on the second part with its own
			// chunk length and key; running out of the second part ends the loop.
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = 7;
			key = 42;
			index = -1;
		}

		strings = decoded;

		// This must come before the lookups below, which put versionPath into every class name.
		versionPath = ServerVersion.getPackageVersion();

		try {
			Class craftClass = loadCraftClass(strings[17]);
			String methodName = strings[38];
			Class[] noParameters = new Class[0];
			playerHandleMethod = craftClass.getMethod(NameMapper.mapMethodName(methodName, craftClass,
					noParameters), noParameters);
		} catch (Exception e) {
			e.printStackTrace();
		}

		lookupNames = new String[]{strings[7], strings[32],
				strings[20], strings[45], strings[14],
				strings[33], strings[5], strings[26],
				strings[29], strings[27], strings[30],
				strings[40], strings[6], strings[23],
				strings[41], strings[39], strings[51],
				strings[34], strings[8], strings[22],
				strings[42], strings[48], strings[16],
				strings[11], strings[21], strings[31],
				strings[13], strings[37], strings[25],
				strings[18], strings[49], strings[24],
				strings[15], strings[44], strings[47],
				strings[52], strings[3], strings[12],
				strings[1], strings[4], strings[9],
				strings[53], strings[28], strings[10],
				strings[35], strings[36], strings[19],
				strings[0]};
		Method method = null;

		try {
			// Class.forName initializes this class; its result is not kept.
			loadNmsClass(strings[2]);
			Class helperClass = loadNmsClass(strings[46]);
			Class[] parameterTypes = new Class[]{String.class};
			method = helperClass.getDeclaredMethod(NameMapper.mapMethodName("",
					helperClass, parameterTypes), parameterTypes);
		} catch (Throwable ignored) {
		}

		helperMethod = method;
	}
}
