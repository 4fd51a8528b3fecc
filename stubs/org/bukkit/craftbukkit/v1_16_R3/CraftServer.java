// Stand-in for the Bukkit/Spigot server (CraftBukkit), which no registry serves: the stand-in server of org.bukkit.Server.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.File;

import org.bukkit.Server;

/** The stand-in server under the package name that tells a 1.16 server's version. */
public class CraftServer extends Server {
    public CraftServer(File folder) {
        super(folder);
    }
}
