// Stand-in for the Bukkit/Spigot API, which no registry serves: only what Item2Chat and its start call.
package org.bukkit.inventory;

import org.bukkit.Material;

/** A player's slots; the first is the one held in the main hand. */
public class PlayerInventory {
    private final ItemStack[] contents = new ItemStack[36];

    /** The held item, air when the hand is empty. */
    public ItemStack getItemInMainHand() {
        return contents[0] != null ? contents[0] : new ItemStack(Material.AIR);
    }

    public void setItemInMainHand(ItemStack item) {
        contents[0] = item;
    }

    public void remove(ItemStack item) {
        for (int i = 0; i < contents.length; i++) {
            if (item.equals(contents[i])) {
                contents[i] = null;
            }
        }
    }
}
