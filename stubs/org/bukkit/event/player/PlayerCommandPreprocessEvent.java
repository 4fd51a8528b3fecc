// Stand-in for the Bukkit/Spigot API, which no registry serves: only what Item2Chat and its start call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** A command line, with its slash, before the server runs it. */
public class PlayerCommandPreprocessEvent extends PlayerEvent {
    public PlayerCommandPreprocessEvent(Player player, String message) {
        super(player, message, false);
    }
}
