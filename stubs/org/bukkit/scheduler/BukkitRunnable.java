// Stand-in for the Bukkit/Spigot API, which no registry serves: only what Item2Chat and its start call.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** A task for the server's queue; the stand-in runs asynchronous tasks in that queue too. */
public abstract class BukkitRunnable implements Runnable {
    public void runTask(Plugin plugin) {
        Bukkit.getServer().schedule(plugin, this, 0);
    }

    public void runTaskAsynchronously(Plugin plugin) {
        Bukkit.getServer().schedule(plugin, this, 0);
    }

    public void runTaskLater(Plugin plugin, long delay) {
        Bukkit.getServer().schedule(plugin, this, delay);
    }
}
