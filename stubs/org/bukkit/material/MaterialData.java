// Stand-in for the Bukkit/Spigot API, which no registry serves: only what Item2Chat and its start call.
package org.bukkit.material;

import org.bukkit.Material;

/** The legacy data of an item. */
public class MaterialData {
    public MaterialData(Material type) {
    }
}
