// Stand-in for the Bukkit/Spigot API, which no registry serves: only what Item2Chat and its start call.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A player known by name, with the id an offline-mode server gives that name. */
public class OfflinePlayer {
    private final UUID uniqueId;

    public OfflinePlayer(String name) {
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() {
        return uniqueId;
    }
}
