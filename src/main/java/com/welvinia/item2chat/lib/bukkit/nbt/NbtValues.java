package com.welvinia.item2chat.lib.bukkit.nbt;

import com.welvinia.item2chat.nbt.tag.CompoundTag;

import org.bukkit.inventory.ItemStack;

/**
 * Single values of an item's tag.
 */
public class NbtValues {

    public static boolean hasKey(ItemStack stack, String key) {
        return NbtTags.read(stack).hasTag(key);
    }

    public static boolean getBoolean(ItemStack stack, String key) {
        return NbtTags.read(stack).getByte(key) != 0;
    }

    /**
     * @return the text under the key in the named compound, or null when either is missing
     */
    public static String getString(ItemStack stack, String compound, String key) {
        CompoundTag tag = NbtTags.read(stack).getCompound(compound);
        return tag == null ? null : tag.getString(key);
    }

    /**
     * @return a copy of the item with the text under the key in the named compound, which is made when missing
     */
    public static ItemStack setString(ItemStack stack, String compound, String key, String value) {
        CompoundTag root = NbtTags.read(stack);
        CompoundTag tag = root.hasTag(compound) ? root.getCompound(compound) : new CompoundTag();
        tag.putString(key, value);
        root.putCompound(compound, tag);
        return NbtTags.write(stack, root);
    }
}
