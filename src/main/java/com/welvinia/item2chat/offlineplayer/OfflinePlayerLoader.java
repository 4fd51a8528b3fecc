package com.welvinia.item2chat.offlineplayer;

import com.welvinia.item2chat.reflect.NmsReflection;
import com.welvinia.item2chat.item.ItemHelper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class OfflinePlayerLoader {

	private static boolean initialized;
	private static boolean supported;

	private static Class minecraftServerClass;
	private static Class worldServerClass;
	private static Class worldClass;

	private static Class interactManagerClass;
	private static Constructor interactManagerConstructor;

	private static Class gameProfileClass;
	private static Constructor gameProfileConstructor;

	private static Class entityPlayerClass;
	private static Constructor entityPlayerConstructor;
	private static Method getBukkitEntityMethod;

	private static Class craftServerClass;
	private static Method getServerHandleMethod;
	private static Method getWorldServerMethod;
	private static Object worldKey;
	private static Method saveDataMethod;
	private static Class craftPlayerClass;

	private static final String[] strings;

	private static String findPlayerFileName(final Collection<File> files, final String playerId) {
		final String pid = ItemHelper.getMarker();
		if (pid != null && playerId == null) {
			return null;
		}
		final String idLowerCase = (pid != null) ? playerId.toLowerCase() : playerId;
		String found = null;
		int dist = Integer.MAX_VALUE;
		for (final File f : files) {
			final String fn = f.getName();
			final String fns = fn.substring(0, fn.length() - 4);
			final String fnsl = fns.toLowerCase();
			if (pid == null) {
				return fnsl;
			}
			final boolean isSub = fnsl.startsWith(idLowerCase);
			final int nd = isSub ? fns.length() - idLowerCase.length() : Integer.MAX_VALUE;
			if (nd < dist) {
				found = fns;
				dist = nd;
			}
			if (nd == 0 && pid != null) {
				break;
			}
		}
		return found;
	}

	private static void initReflection() {
		final String pid = ItemHelper.getMarker();
		if (initialized) {
			return;
		}
		try {
			OfflinePlayerLoader.minecraftServerClass = NmsReflection.loadNmsClass(strings[9]);
			OfflinePlayerLoader.worldServerClass = NmsReflection.loadNmsClass(strings[14]);
			OfflinePlayerLoader.worldClass = NmsReflection.loadNmsClass(strings[8]);
			OfflinePlayerLoader.interactManagerClass = NmsReflection.loadNmsClass(strings[6]);
			try {
				OfflinePlayerLoader.interactManagerConstructor = OfflinePlayerLoader.interactManagerClass.getConstructor(OfflinePlayerLoader.worldClass);
			} catch (Throwable t) {
				OfflinePlayerLoader.interactManagerConstructor = OfflinePlayerLoader.interactManagerClass.getConstructor(OfflinePlayerLoader.worldServerClass);
			}
			OfflinePlayerLoader.gameProfileClass = NmsReflection.loadClass(strings[0]);
			OfflinePlayerLoader.gameProfileConstructor = OfflinePlayerLoader.gameProfileClass.getConstructor(UUID.class, String.class);
			OfflinePlayerLoader.entityPlayerClass = NmsReflection.loadNmsClass(strings[2]);
			OfflinePlayerLoader.entityPlayerConstructor = OfflinePlayerLoader.entityPlayerClass.getConstructor(OfflinePlayerLoader.minecraftServerClass, OfflinePlayerLoader.worldServerClass, OfflinePlayerLoader.gameProfileClass, OfflinePlayerLoader.interactManagerClass);
			OfflinePlayerLoader.getBukkitEntityMethod = NmsReflection.findMethod(OfflinePlayerLoader.entityPlayerClass, strings[7], new Class[0]);
			OfflinePlayerLoader.craftServerClass = NmsReflection.loadCraftClass(strings[1]);
			final Class keyClass = NmsReflection.loadNmsClass(strings[3]);
			if (pid != null && keyClass != null) {
				OfflinePlayerLoader.getWorldServerMethod = NmsReflection.findMethod(OfflinePlayerLoader.minecraftServerClass, strings[13], new Class[]{keyClass});
				OfflinePlayerLoader.worldKey = NmsReflection.findField(null, keyClass, strings[5], true);
			} else {
				OfflinePlayerLoader.getWorldServerMethod = NmsReflection.findMethod((pid != null) ? OfflinePlayerLoader.minecraftServerClass : keyClass, strings[12], new Class[]{int.class});
			}
			OfflinePlayerLoader.getServerHandleMethod = NmsReflection.findMethod(OfflinePlayerLoader.craftServerClass, strings[10], new Class[0]);
			OfflinePlayerLoader.craftPlayerClass = NmsReflection.loadCraftClass(strings[11]);
			OfflinePlayerLoader.saveDataMethod = NmsReflection.findMethod(OfflinePlayerLoader.craftPlayerClass, strings[15], new Class[0]);
			OfflinePlayerLoader.supported = true;
			initialized = true;
		} catch (Exception | Error exception) {
			OfflinePlayerLoader.supported = false;
			exception.printStackTrace();
		}
	}

	public static Player loadOfflinePlayerByName(final String playerId) {
		return loadOfflinePlayer(Bukkit.getOfflinePlayer(playerId).getUniqueId());
	}

	public static Player loadOfflinePlayer(final UUID playerId) {
		final String pid = ItemHelper.getMarker();
		initReflection();
		if (!OfflinePlayerLoader.supported) {
			return null;
		}
		try {
			final File pd = new File(Bukkit.getWorlds().get(0).getWorldFolder(), strings[4]);
			if (pid != null && !pd.exists()) {
				return null;
			}
			final String pn = findPlayerFileName(Arrays.asList(pd.listFiles()), playerId.toString());
			if (pid != null && pn == null) {
				return null;
			}
			final Object mcs = (pid != null) ? OfflinePlayerLoader.getServerHandleMethod.invoke(Bukkit.getServer()) : pn;
			Object w = OfflinePlayerLoader.worldKey;
			if (pid != null) {
				w = (w != null) ? OfflinePlayerLoader.getWorldServerMethod.invoke(mcs, w) : OfflinePlayerLoader.getWorldServerMethod.invoke(mcs, 0);
			}
			final Object gp = OfflinePlayerLoader.gameProfileConstructor.newInstance(playerId, pn);
			final Object pi = OfflinePlayerLoader.interactManagerConstructor.newInstance(w);
			final Object ep = OfflinePlayerLoader.entityPlayerConstructor.newInstance(mcs, w, gp, pi);
			final Player pl;
			if (pid == null) {
				pl = (Player) ep;
			} else {
				pl = (ep == null) ? null : ((Player) OfflinePlayerLoader.getBukkitEntityMethod.invoke(ep));
			}
			if (pid != null && pl != null) {
				pl.loadData();
			}
			return pl;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void savePlayerData(final Player p) {
		final String pid = ItemHelper.getMarker();
		try {
			if (pid != null && OfflinePlayerLoader.supported) {
				OfflinePlayerLoader.saveDataMethod.invoke(p);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Decodes the lookup strings used for reflection.
	static {
		final String[] decoded = new String[16];
		int index = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u001e';
		int position = -1;
		decode:
		while (true) {
			int key = 32;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int mode = -1;
			while (true) {
				final char[] chars = chunk.toCharArray();
				for (int j = 0; j < chars.length; j++) {
					final int salt;
					switch (j % 7) {
						case 0: {
							salt = 14;
							break;
						}
						case 1: {
							salt = 37;
							break;
						}
						case 2: {
							salt = 79;
							break;
						}
						case 3: {
							salt = 3;
							break;
						}
						case 4: {
							salt = 37;
							break;
						}
						case 5: {
							salt = 68;
							break;
						}
						default: {
							salt = 87;
							break;
						}
					}
					chars[j] = (char) (chars[j] ^ (key ^ salt));
				}
				final String value = new String(chars).intern();
				switch (mode) {
					case 0:
						decoded[index++] = value;
						if ((position += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(position);
							break;
						}
						strings = decoded;
						OfflinePlayerLoader.initialized = false;
						OfflinePlayerLoader.supported = false;
						break decode;
					default:
						decoded[index++] = value;
						if ((position += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(position);
							continue decode;
						}
						encoded = "";
						encodedLength = "".length();
						chunkLength = '\u000b';
						position = -1;
						break;
				}
				key = 106;
				position++;
				chunk = encoded.substring(position, position + chunkLength);
				mode = 0;
			}
		}
	}
}
