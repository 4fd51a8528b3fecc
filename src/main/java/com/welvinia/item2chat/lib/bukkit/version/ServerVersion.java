package com.welvinia.item2chat.lib.bukkit.version;

import org.bukkit.Bukkit;

/**
 * The running server's version, read from the package of its implementation (such as v1_16_R3).
 */
public class ServerVersion {

    /**
     * @return the last part of the server implementation's package name, such as v1_16_R3
     */
    public static String getPackageVersion() {
        String name = Bukkit.getServer().getClass().getPackage().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private static int compareTo(int major, int minor) {
        String[] parts = getPackageVersion().substring(1).split("_");
        int result = Integer.compare(Integer.parseInt(parts[0]), major);
        return result != 0 ? result : Integer.compare(Integer.parseInt(parts[1]), minor);
    }

    public static boolean isNewerThan(int major, int minor) {
        return compareTo(major, minor) > 0;
    }

    public static boolean isAtLeast(int major, int minor) {
        return compareTo(major, minor) >= 0;
    }
}
