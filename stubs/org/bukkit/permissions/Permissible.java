// Stand-in for the Bukkit/Spigot API, which no registry serves: only what Item2Chat and its start call.
package org.bukkit.permissions;

public interface Permissible {
    /** A permission that no plug-in declares is held by operators. */
    default boolean hasPermission(String name) {
        return isOp();
    }

    boolean isOp();
}
