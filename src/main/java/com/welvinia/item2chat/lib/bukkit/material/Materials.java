package com.welvinia.item2chat.lib.bukkit.material;

import org.bukkit.Material;

/**
 * Material look-ups that hold across server versions, where material names changed.
 */
public class Materials {

    /**
     * The 16 colour variants, in the order of their data values.
     */
    public enum DataVariant {
        WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY,
        LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

        public static DataVariant fromData(short data) {
            return values()[data];
        }
    }

    /**
     * @return the material of that name, or null when this server has none
     */
    public static Material getMaterial(String name) {
        return Material.getMaterial(name);
    }

    /**
     * @return the first of the named materials that this server has, or null
     */
    public static Material getFirstMaterial(String... names) {
        for (String name : names) {
            Material material = getMaterial(name);
            if (material != null) {
                return material;
            }
        }
        return null;
    }

    public static boolean isSpawnEgg(Material material) {
        return matches(material, "SPAWN_EGG", "MONSTER_EGG");
    }

    public static boolean isSpawner(Material material) {
        return matches(material, "SPAWNER");
    }

    /**
     * Whether the material's name ends with one of the names, so that a name also stands for its
     * coloured or prefixed variants (SPAWN_EGG for ZOMBIE_SPAWN_EGG).
     */
    public static boolean matches(Material material, String... names) {
        for (String name : names) {
            if (material.name().endsWith(name)) {
                return true;
            }
        }
        return false;
    }
}
