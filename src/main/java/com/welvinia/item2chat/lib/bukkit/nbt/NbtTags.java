/*
 * Moves an item's tag between the server's own tag object and this library's CompoundTag by
 * passing it through the NBT binary form in a byte array. read asks the server for its stack,
 * takes its tag and lets the server's stream tools write it, then parses the bytes with
 * NbtInputStream. write goes the other way: it serializes with DataWriter, lets the server parse
 * the bytes into its tag, sets that tag on a server stack and converts that stack back to a Bukkit
 * item. Any reflective or I/O failure surfaces as an IllegalStateException.
 */
package com.welvinia.item2chat.lib.bukkit.nbt;

import com.welvinia.item2chat.reflect.NmsReflection;
import com.welvinia.item2chat.nbt.tag.CompoundTag;
import com.welvinia.item2chat.nbt.tag.DataWriter;
import com.welvinia.item2chat.nbt.tag.NbtInputStream;
import com.welvinia.item2chat.nbt.tag.TagEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

import org.bukkit.inventory.ItemStack;

/**
 * Reads and writes an item's tag: the server's own tag is carried over in the NBT binary form.
 */
public class NbtTags {

    private static Class<?> craftItemStackClass() {
        return NmsReflection.loadCraftClass("inventory.CraftItemStack");
    }

    private static Class<?> streamToolsClass() {
        return NmsReflection.loadNmsClass("NBTCompressedStreamTools");
    }

    /**
     * @return a copy of the item's tag, empty when the item has none
     */
    public static CompoundTag read(ItemStack stack) {
        try {
            Object nmsStack = NmsReflection.invokeMethod(craftItemStackClass(), "asNMSCopy", new Object[]{stack});
            Object nmsTag = NmsReflection.invoke(nmsStack, "getTag", new Object[0]);
            // An item without a tag yields an empty compound rather than null, so callers can
            // query keys directly.
            if (nmsTag == null) {
                return new CompoundTag();
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The server's static writer takes the tag and a DataOutput, and its parameter types
            // come from the tag's runtime class.
            NmsReflection.findMethod(streamToolsClass(), "a", new Class[]{nmsTag.getClass(), DataOutput.class})
                    .invoke(null, nmsTag, new DataOutputStream(bytes));
            NbtInputStream in = new NbtInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            // The bytes start with a named root entry, and its value is the compound.
            return (CompoundTag) in.readTag().getValue();
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return a copy of the item that carries the tag
     */
    public static ItemStack write(ItemStack stack, CompoundTag tag) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The tag is wrapped as a root entry, so the bytes carry the type id and name that the
            // server's reader expects.
            new DataWriter(bytes).writeEntry(new TagEntry<>("", tag));
            Object nmsTag = NmsReflection.findMethod(streamToolsClass(), "a", new Class[]{DataInput.class})
                    .invoke(null, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
            Class<?> craftItemStack = craftItemStackClass();
            Object nmsStack = NmsReflection.invokeMethod(craftItemStack, "asNMSCopy", new Object[]{stack});
            // The tag is set on the server-side stack from asNMSCopy, not on the stack passed in,
            // and asBukkitCopy then turns that stack into the returned item.
            NmsReflection.invoke(nmsStack, "setTag", new Object[]{nmsTag});
            return (ItemStack) NmsReflection.invokeMethod(craftItemStack, "asBukkitCopy", new Object[]{nmsStack});
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
