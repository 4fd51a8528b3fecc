// Stand-in for the Bukkit/Spigot API, which no registry serves: only what Item2Chat and its start call.
package org.bukkit.inventory.meta;

import org.bukkit.block.BlockState;

/** The meta of an item that places a block with a state, such as a spawner. */
public class BlockStateMeta extends ItemMeta {
    private BlockState blockState;

    public boolean hasBlockState() {
        return blockState != null;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState blockState) {
        this.blockState = blockState;
    }
}
