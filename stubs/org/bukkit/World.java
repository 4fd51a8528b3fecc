// Stand-in for the Bukkit/Spigot API, which no registry serves: only what Item2Chat and its start call.
package org.bukkit;

import java.io.File;

public class World {
    private final File worldFolder;

    public World(File worldFolder) {
        this.worldFolder = worldFolder;
    }

    public File getWorldFolder() {
        return worldFolder;
    }
}
