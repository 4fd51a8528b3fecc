// Stand-in for the Bukkit/Spigot API, which no registry serves: only what Item2Chat and its start call.
package org.bukkit;

/** A few of the server's materials, with their durability. */
public enum Material {
    AIR, DIAMOND_SWORD(1561), BOOK, WRITABLE_BOOK, WRITTEN_BOOK, SPAWNER, ZOMBIE_SPAWN_EGG,
    WHITE_WOOL, RED_WOOL, BLACK_WOOL;

    private final short maxDurability;

    Material() {
        this(0);
    }

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    /** The material of that name, or null. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
