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
		final String marker = ItemHelper.getMarker();
		if (marker != null && playerId == null) {
			return null;
		}
		final String idLowerCase = (marker != null) ? playerId.toLowerCase() : playerId;
		String found = null;
		int bestDistance = Integer.MAX_VALUE;
		for (final File file : files) {
			final String fileName = file.getName();
			final String baseName = fileName.substring(0, fileName.length() - 4);
			final String lowerBaseName = baseName.toLowerCase();
			if (marker == null) {
				return lowerBaseName;
			}
			final boolean isSub = lowerBaseName.startsWith(idLowerCase);
			final int distance = isSub ? baseName.length() - idLowerCase.length() : Integer.MAX_VALUE;
			if (distance < bestDistance) {
				found = baseName;
				bestDistance = distance;
			}
			if (distance == 0 && marker != null) {
				break;
			}
		}
		return found;
	}

	private static void initReflection() {
		final String marker = ItemHelper.getMarker();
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
			if (marker != null && keyClass != null) {
				OfflinePlayerLoader.getWorldServerMethod = NmsReflection.findMethod(OfflinePlayerLoader.minecraftServerClass, strings[13], new Class[]{keyClass});
				OfflinePlayerLoader.worldKey = NmsReflection.findField(null, keyClass, strings[5], true);
			} else {
				OfflinePlayerLoader.getWorldServerMethod = NmsReflection.findMethod((marker != null) ? OfflinePlayerLoader.minecraftServerClass : keyClass, strings[12], new Class[]{int.class});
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
		final String marker = ItemHelper.getMarker();
		initReflection();
		if (!OfflinePlayerLoader.supported) {
			return null;
		}
		try {
			final File playerFolder = new File(Bukkit.getWorlds().get(0).getWorldFolder(), strings[4]);
			if (marker != null && !playerFolder.exists()) {
				return null;
			}
			final String playerName = findPlayerFileName(Arrays.asList(playerFolder.listFiles()), playerId.toString());
			if (marker != null && playerName == null) {
				return null;
			}
			final Object server = (marker != null) ? OfflinePlayerLoader.getServerHandleMethod.invoke(Bukkit.getServer()) : playerName;
			Object world = OfflinePlayerLoader.worldKey;
			if (marker != null) {
				world = (world != null) ? OfflinePlayerLoader.getWorldServerMethod.invoke(server, world) : OfflinePlayerLoader.getWorldServerMethod.invoke(server, 0);
			}
			final Object gameProfile = OfflinePlayerLoader.gameProfileConstructor.newInstance(playerId, playerName);
			final Object interactManager = OfflinePlayerLoader.interactManagerConstructor.newInstance(world);
			final Object entityPlayer = OfflinePlayerLoader.entityPlayerConstructor.newInstance(server, world, gameProfile, interactManager);
			final Player player;
			if (marker == null) {
				player = (Player) entityPlayer;
			} else {
				player = (entityPlayer == null) ? null : ((Player) OfflinePlayerLoader.getBukkitEntityMethod.invoke(entityPlayer));
			}
			if (marker != null && player != null) {
				player.loadData();
			}
			return player;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void savePlayerData(final Player player) {
		final String marker = ItemHelper.getMarker();
		try {
			if (marker != null && OfflinePlayerLoader.supported) {
				OfflinePlayerLoader.saveDataMethod.invoke(player);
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
