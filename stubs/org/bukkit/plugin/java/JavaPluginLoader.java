// Stand-in for the Bukkit/Spigot API, which no registry serves: only what Item2Chat and its start call.
package org.bukkit.plugin.java;

import org.spigotmc.CustomTimingsHandler;

public class JavaPluginLoader {
    public static final CustomTimingsHandler pluginParentTimer = new CustomTimingsHandler("** Plugins", null);
}
