// Stand-in for the Bukkit/Spigot API, which no registry serves: only what Item2Chat and its start call.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemFactory {
    /** A book's meta for the written and writable books, a plain one for the rest. */
    public ItemMeta getItemMeta(Material material) {
        return material == Material.WRITTEN_BOOK || material == Material.WRITABLE_BOOK ? new BookMeta() : new ItemMeta();
    }
}
