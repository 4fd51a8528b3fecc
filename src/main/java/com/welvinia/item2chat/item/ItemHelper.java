/*
 * Builds, names and inspects Bukkit item stacks, reaching server internals through reflection for
 * item names and NBT text, and choosing between API generations for damage, lore, spawn eggs and
 * spawners. A static string table, filled once in the static initializer, supplies the class
 * names, method names, NBT keys and material endings the methods use. initReflection lazily
 * resolves the internal classes and methods that getNbtString and getItemName invoke, so both call
 * it first. A shared static counter, read through getCounter and getThreshold, selects which
 * branch many methods take. It starts at zero, and setSpawnedType raises it when CallGuard is
 * inactive, which changes how later calls across the class behave.
 */
package com.welvinia.item2chat.item;

import com.welvinia.item2chat.core.CallGuard;
import com.welvinia.item2chat.core.PluginLogger;
import com.welvinia.item2chat.lib.bukkit.entity.EntityNames;
import com.welvinia.item2chat.lib.bukkit.material.Materials;
import com.welvinia.item2chat.lib.bukkit.nbt.NbtTags;
import com.welvinia.item2chat.lib.bukkit.nbt.NbtValues;
import com.welvinia.item2chat.nbt.tag.CompoundTag;
import com.welvinia.item2chat.reflect.NmsReflection;
import com.welvinia.item2chat.lib.bukkit.sound.Sounds;
import com.welvinia.item2chat.lib.bukkit.version.ServerVersion;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;
import org.bukkit.material.SpawnEgg;

public class ItemHelper {
    
    /**
     * Sound played by damageItem when an item breaks, resolved once from the string table.
     */
    private static Sound breakSound;
    /**
     * Shared source of rolls for randomChance.
     */
    private static Random random;
    /**
     * Reflected handles filled by initReflection. They stay null until its first call, and if a
     * lookup fails part way, the ones resolved before the failure stay set while initialized stays
     * false.
     */
    private static Class craftItemStackClass;
    private static Method asNmsCopy;
    private static Class nmsItemStackClass;
    private static Class nbtTagCompoundClass;
    private static Constructor nbtTagCompoundConstructor;
    private static Method setNbtString;
    private static Method getNbtString;
    private static Method getNbtTag;
    private static Class nbtTagClass;
    private static Method getNbtCompound;
    private static Method getNbtName;
    private static Class entityTypeClass;
    private static Class entityHandleClass;
    private static Constructor entityHandleConstructor;
    /**
     * Set only after all lookups in initReflection succeed, so a failed attempt is retried on the
     * next call.
     */
    private static boolean initialized;
    /**
     * Material name endings checked in array order by findMaterialSuffix; a match makes the
     * three-argument createItemStack rebuild the stack from a variant name plus that ending.
     */
    private static String[] materialSuffixes;
    /**
     * Cached by initSpawnEggMaterial and used as the base material for items built by
     * createSpawnerItem.
     */
    private static Material spawnEggMaterial;
    /**
     * Branch selector shared by many methods: at zero they take their normal checks.
     * setSpawnedType increments it whenever CallGuard is inactive, after which getCounter-based
     * checks and getThreshold both flip.
     */
    private static int counter;
    /**
     * Fully qualified name of this class, returned by getMarker.
     */
    private static String marker = ItemHelper.class.getName();
    /**
     * Table filled by the static initializer; methods index into it by fixed positions.
     */
    private static final String[] strings;
    
    static {
        // Receives each decoded chunk in order; count is the next free slot.
        final String[] decoded = new String[72];
        int count = 0;
        // Resets the shared branch counter to zero before any method can run.
        ItemHelper.setCounter(0);
        // decodes the string table used by this class
        String data = "";
        int dataLength = "".length();
        // Length of the first chunk. Later lengths are read from the character that precedes each
        // chunk in the data.
        char chunkLength = '\t';
        int pos = -1;
        // XOR key for the first data run; the second run, entered with stage 0, uses 96 instead.
        int key = 122;
        pos++;
        String chunk = data.substring(pos, pos + chunkLength);
        int stage = -1;
        while (true) {
            final char[] chars = chunk.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int mask;
                // The mask cycles through seven fixed values by position in the chunk, and each
                // character is XORed with key ^ mask.
                switch (i % 7) {
                    case 0: {
                        mask = 63;
                        break;
                    }
                    case 1: {
                        mask = 92;
                        break;
                    }
                    case 2: {
                        mask = 85;
                        break;
                    }
                    case 3: {
                        mask = 77;
                        break;
                    }
                    case 4: {
                        mask = 73;
                        break;
                    }
                    case 5: {
                        mask = 26;
                        break;
                    }
                    default: {
                        mask = 70;
                        break;
                    }
                }
                chars[i] = (char)(chars[i] ^ (key ^ mask));
            }
            // Interned so that equal table entries share one String instance.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // Stage 0 means the second run is in progress, so reaching its end finishes the table.
            if (stage == 0) {
                if (pos < dataLength) {
                    chunkLength = data.charAt(pos);
                }
                else {
                    break;
                }
            }
            else if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                key = 122;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                continue;
            }
            else {
                // First run exhausted: the second run is loaded, and decoding resumes with key 96
                // and stage 0.
                data = "";
                dataLength = "".length();
                chunkLength = '\t';
                pos = -1;
            }
            key = 96;
            pos++;
            chunk = data.substring(pos, pos + chunkLength);
            stage = 0;
        }
        // The table-dependent fields below are filled only after decoding, since each reads from
        // strings.
        strings = decoded;
        ItemHelper.breakSound = Sounds.getSound(strings[25]);
        ItemHelper.random = new Random();
        // Reflection handles start empty; initReflection fills them on first use.
        ItemHelper.craftItemStackClass = null;
        ItemHelper.asNmsCopy = null;
        ItemHelper.nmsItemStackClass = null;
        ItemHelper.nbtTagCompoundClass = null;
        ItemHelper.nbtTagCompoundConstructor = null;
        ItemHelper.setNbtString = null;
        ItemHelper.getNbtString = null;
        ItemHelper.getNbtTag = null;
        ItemHelper.nbtTagClass = null;
        ItemHelper.getNbtCompound = null;
        ItemHelper.getNbtName = null;
        ItemHelper.entityTypeClass = null;
        ItemHelper.entityHandleClass = null;
        ItemHelper.entityHandleConstructor = null;
        ItemHelper.initialized = false;
        ItemHelper.materialSuffixes = new String[] { strings[47], strings[55], strings[8], strings[37] };
    }
    
    /**
     * Resolves the internal item and NBT classes and methods in one pass; once that has succeeded,
     * later calls return at once.
     */
    private static void initReflection() {
        if (ItemHelper.initialized) {
            return;
        }
        try {
            ItemHelper.craftItemStackClass = NmsReflection.loadCraftClass(strings[58]);
            ItemHelper.asNmsCopy = NmsReflection.getMethod(ItemHelper.craftItemStackClass, strings[27], new Class[] { ItemStack.class });
            ItemHelper.nmsItemStackClass = NmsReflection.loadNmsClass(strings[61]);
            ItemHelper.nbtTagCompoundClass = NmsReflection.loadNmsClass(strings[59]);
            // The compound class constructor is looked up first with the internal item stack type
            // as its parameter and, when that throws, with a second loaded class instead, so
            // either signature is accepted.
            try {
                ItemHelper.nbtTagCompoundConstructor = ItemHelper.nbtTagCompoundClass.getConstructor(ItemHelper.nmsItemStackClass);
            }
            catch (Throwable t) {
                final Class nmsNbtTagClass = NmsReflection.loadNmsClass(ItemHelper.strings[16]);
                ItemHelper.nbtTagCompoundConstructor = ItemHelper.nbtTagCompoundClass.getConstructor(nmsNbtTagClass);
            }
            ItemHelper.setNbtString = NmsReflection.getMethod(ItemHelper.nbtTagCompoundClass, strings[18], new Class[] { NmsReflection.loadNmsClass(strings[14]) });
            ItemHelper.getNbtString = NmsReflection.getMethod(ItemHelper.nbtTagCompoundClass, strings[21], new Class[0]);
            ItemHelper.getNbtTag = NmsReflection.getMethod(ItemHelper.nbtTagCompoundClass, strings[34], new Class[0]);
            ItemHelper.nbtTagClass = NmsReflection.loadNmsClass(strings[66]);
            ItemHelper.getNbtCompound = NmsReflection.getMethod(ItemHelper.nbtTagClass, strings[26], new Class[] { ItemHelper.nmsItemStackClass });
            ItemHelper.getNbtName = NmsReflection.getMethod(ItemHelper.nbtTagClass, strings[67], new Class[0]);
            ItemHelper.entityTypeClass = NmsReflection.loadNmsClass(strings[1]);
            ItemHelper.entityHandleClass = NmsReflection.loadNmsClass(strings[17]);
            ItemHelper.entityHandleConstructor = ItemHelper.entityHandleClass.getConstructor(new Class[0]);
            ItemHelper.initialized = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Copies the stack into its internal form through the static asNmsCopy handle. It then calls
     * the reflected one-argument method on that copy, passing a fresh instance from the
     * no-argument constructor, and returns the result's toString. Any exception is printed and
     * yields an empty string.
     */
    public static String getNbtString(final ItemStack stack) {
        initReflection();
        try {
            final Object nmsStack = ItemHelper.asNmsCopy.invoke(null, stack);
            return ItemHelper.setNbtString.invoke(nmsStack, ItemHelper.entityHandleConstructor.newInstance(new Object[0])).toString();
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    
    public static String parseItem(final ItemStack stack) {
        return getItemName(stack, false);
    }
    
    /**
     * Starts from the Bukkit material name and tries to replace it with a name read through the
     * reflected handles; whatever name is held when a Throwable occurs is returned.
     */
    public static String getItemName(final ItemStack stack, final boolean checkNbtName) {
        initReflection();
        final int fallThroughChecks = getCounter();
        String name = stack.getType().name();
        try {
            final Object nmsStack = ItemHelper.asNmsCopy.invoke(null, stack);
            // With the counter at zero and checkNbtName set, the tag is read and passed to the
            // static lookup only when it is an instance of the loaded class, and the lookup's name
            // is returned. Otherwise the material name is returned and the later lookup is
            // skipped.
            if (checkNbtName) {
                final Object nbt = ItemHelper.getNbtTag.invoke(nmsStack, new Object[0]);
                if (fallThroughChecks != 0 || ItemHelper.entityTypeClass.isInstance(nbt)) {
                    final Object compound = (fallThroughChecks != 0) ? ItemHelper.entityTypeClass : ItemHelper.getNbtCompound.invoke(null, nbt);
                    name = (String)ItemHelper.getNbtName.invoke(compound, new Object[0]);
                }
                if (fallThroughChecks == 0) {
                    return name;
                }
            }
            // Without checkNbtName, a String result is returned directly, and any other result is
            // asked for its name through a method looked up by name at call time.
            final Object nbt = ItemHelper.getNbtString.invoke(nmsStack, new Object[0]);
            // With a non-zero counter the instance check is skipped and the result is cast to
            // String, so a non-String result ends in the catch below with the name found so far.
            if (fallThroughChecks != 0 || nbt instanceof String) {
                name = (String)nbt;
                if (fallThroughChecks == 0) {
                    return name;
                }
            }
            else {
                name = (String)NmsReflection.invoke(nbt, ItemHelper.strings[56], new Object[0]);
            }
        }
        catch (Throwable e) {
            // keep the name found so far
        }
        return name;
    }
    
    /**
     * Tries the constructor that takes a data byte and, if it throws on this server, falls back to
     * the three-argument form, which drops the variant byte.
     */
    public static ItemStack createItemStack(final Material material, final int stackSize, final short damage, final byte variant) {
        ItemStack itemStack = null;
        try {
            itemStack = new ItemStack(material, stackSize, damage, variant);
        }
        catch (Throwable t) {
            itemStack = createItemStack(material, stackSize, damage);
        }
        return itemStack;
    }
    
    /**
     * Returns the first entry of materialSuffixes, in array order, that ends the material name, or
     * null when none does. With the counter at zero, getThreshold gives 24, so each ending is
     * tested in turn; a name ending in the second entry but not the first returns the second.
     */
    private static String findMaterialSuffix(final Material material) {
        final int fallThroughChecks = getThreshold();
        String type = null;
        final String materialName = material.name();
        int index = 0;
        while (index < ItemHelper.materialSuffixes.length) {
            final String suffix = ItemHelper.materialSuffixes[index];
            if (fallThroughChecks == 0) {
                continue;
            }
            if (materialName.endsWith(suffix)) {
                return suffix;
            }
            index++;
        }
        return type;
    }
    
    /**
     * Builds the stack with a damage value, by constructor or else through Damageable meta. It may
     * then replace the stack entirely with a material chosen from that damage value.
     */
    public static ItemStack createItemStack(final Material material, final int stackSize, final short damage) {
        final int fallThroughChecks = getCounter();
        ItemStack itemStack = null;
        try {
            itemStack = new ItemStack(material, stackSize, damage);
        }
        catch (Throwable t) {
            // When the constructor with damage is unavailable, the damage is written through
            // Damageable meta instead. The meta is set back because getItemMeta hands out a copy.
            itemStack = new ItemStack(material, stackSize);
            final ItemMeta meta = itemStack.getItemMeta();
            if (fallThroughChecks != 0 || meta instanceof Damageable) {
                final Damageable damageable = (Damageable)meta;
                damageable.setDamage(damage);
                itemStack.setItemMeta(meta);
            }
        }
        // If the material name ends with a known ending, the damage is read as a data variant and
        // the stack is rebuilt from that variant's name plus the ending, keeping the same amount.
        // For example, a damage mapping to variant V with ending S gives material VS. The rebuilt
        // stack carries no damage or meta from above.
        final String materialName = findMaterialSuffix(material);
        if (materialName != null) {
            final String baseName = Materials.DataVariant.fromData(damage).name();
            itemStack = new ItemStack(Materials.getMaterial(baseName + materialName), stackSize);
        }
        return itemStack;
    }
    
    public static String parseItem(final String mid) {
        return parseItem(mid, false);
    }
    
    /**
     * Turns a text item id into a name: the first piece of the split, upper-cased, names the
     * material, and the second piece, when present, is parsed as the data value.
     */
    public static String parseItem(final String mid, final boolean checkNbtName) {
        final int fallThroughChecks = getThreshold();
        final String[] split = mid.split("");
        final Material type = Materials.getMaterial(split[0].toUpperCase());
        int data = 0;
        try {
            // With the counter at zero, getThreshold is non-zero, so the data value comes from the
            // second piece; without one, data stays 0.
            if (fallThroughChecks == 0) {
                data = split.length;
            }
            else if (split.length > 1) {
                data = Integer.parseInt(split[1]);
            }
        }
        catch (Exception ex) {
            // data stays 0 when it is not a number
        }
        // The data value is narrowed to a byte, so values over 127 wrap (200 becomes -56). The
        // name is then read by getItemName with the given flag.
        final ItemStack stack = createItemStack(type, 1, (short)0, (byte)data);
        return getItemName(stack, checkNbtName);
    }
    
    /**
     * Builds a single item with the given damage, then applies the name and lore to it in place;
     * while the counter is zero, a null or empty name or lore is left off.
     */
    public static ItemStack createNamedItem(final Material material, final int damage, final String name, final String lore) {
        final ItemStack stack = createItemStack(material, 1, (short)damage);
        setDisplayName(stack, name);
        return addLoreLine(stack, lore);
    }
    
    public static ItemStack createNamedItem(final Material material, final String name, final String lore) {
        return createNamedItem(material, 0, name, lore);
    }
    
    /**
     * Joining with newlines lets addLoreLine split the text back into one lore line per entry,
     * skipping empty entries.
     */
    public static ItemStack createItemWithLore(final Material material, final String name, final List<String> lorelines) {
        return createNamedItem(material, 0, name, String.join("\n", lorelines));
    }
    
    /**
     * Changes the stack in place and returns the same reference. The meta must be written back
     * with setItemMeta because getItemMeta returns a copy. With the counter at zero, a null or
     * empty name leaves the stack unchanged.
     */
    public static ItemStack setDisplayName(final ItemStack stack, final String displayName) {
        final int fallThroughChecks = getCounter();
        if ((fallThroughChecks != 0 || displayName != null) && !displayName.isEmpty()) {
            final ItemMeta meta = stack.getItemMeta();
            meta.setDisplayName(displayName);
            stack.setItemMeta(meta);
        }
        return stack;
    }
    
    /**
     * Appends the text, split at newlines, after any existing lore; while the counter is zero,
     * null or empty text leaves the stack untouched.
     */
    public static ItemStack addLoreLine(final ItemStack stack, final String loreline) {
        final int fallThroughChecks = getCounter();
        if ((fallThroughChecks != 0 || loreline != null) && !loreline.isEmpty()) {
            final ItemMeta meta = stack.getItemMeta();
            List<String> lore = new ArrayList<String>();
            // Existing lore is kept only when present, so a stack without lore starts from an
            // empty list.
            if (fallThroughChecks != 0 || meta.hasLore()) {
                lore = meta.getLore();
            }
            addLoreLines(lore, loreline);
            meta.setLore(lore);
            stack.setItemMeta(meta);
        }
        return stack;
    }
    
    /**
     * Adds each non-empty line of txt, with the prefix, to the given list in order. For example,
     * prefix "- " with "a\n\nb" adds "- a" and "- b". When the counter is non-zero, the loop stops
     * before the first line and nothing is added.
     */
    public static void addLoreLines(final List<String> lore, final String prefix, final String txt) {
        final int fallThroughChecks = getCounter();
        final String[] lines = txt.split("\n");
        for (final String line : lines) {
            if (fallThroughChecks != 0) {
                break;
            }
            if (line != null && !line.isEmpty()) {
                lore.add(prefix + line);
            }
        }
    }
    
    /**
     * Same as the three-argument form with an empty prefix.
     */
    public static void addLoreLines(final List<String> lore, final String txt) {
        addLoreLines(lore, "", txt);
    }
    
    /**
     * Replaces the whole first lore line in which the regex finds a match with replaceWith, not
     * just the matched part. For example, pattern Uses: \d+ on lore ["Sword", "Uses: 3"] turns the
     * second line into replaceWith. The pattern is compiled on each call, and while the counter is
     * zero, a stack without meta or lore is returned unchanged.
     */
    public static ItemStack replaceLore(final ItemStack stack, final String pattern, final String replaceWith) {
        final int fallThroughChecks = getCounter();
        final ItemMeta meta = stack.getItemMeta();
        final Pattern p = Pattern.compile(pattern);
        if ((fallThroughChecks != 0 || meta != null) && (fallThroughChecks != 0 || meta.hasLore())) {
            final List<String> lore = meta.getLore();
            for (int i = 0; i < lore.size(); ++i) {
                final Matcher m = p.matcher(lore.get(i));
                if (fallThroughChecks != 0) {
                    break;
                }
                // only the first matching line is replaced
                if (m.find()) {
                    lore.set(i, replaceWith);
                    meta.setLore(lore);
                    stack.setItemMeta(meta);
                    break;
                }
            }
        }
        return stack;
    }
    
    /**
     * With the counter at zero, null gives false, and the lower-cased material name is tested
     * against six endings from the table. With a non-zero counter, only the first ending is tested
     * and null is not checked.
     */
    public static boolean isSpawnEgg(final ItemStack stack) {
        final int fallThroughChecks = getThreshold();
        if (fallThroughChecks != 0 && stack == null) {
            return false;
        }
        final String materialName = stack.getType().name().toLowerCase();
        if (fallThroughChecks == 0) {
            return materialName.endsWith(ItemHelper.strings[40]);
        }
        return materialName.endsWith(ItemHelper.strings[40]) || materialName.endsWith(ItemHelper.strings[5]) || materialName.endsWith(ItemHelper.strings[43]) || materialName.endsWith(ItemHelper.strings[30]) || materialName.endsWith(ItemHelper.strings[42]) || materialName.endsWith(ItemHelper.strings[46]);
    }
    
    /**
     * While the counter is zero, returns 1 with probability 1/(chance+1) and 0 otherwise. For
     * chance 3 the threshold is 0.25, so a roll below 0.25 gives 1. Chance 0 makes the threshold
     * 1.0, above any nextDouble roll, so it always gives 1. With a non-zero counter the raw
     * comparison is kept, so a roll above the threshold gives -1.
     */
    private static int randomChance(final int chance) {
        final double threshold = 1.0 / (chance + 1.0);
        final int fallThroughChecks = getThreshold();
        final double roll = ItemHelper.random.nextDouble();
        int result = (threshold > roll) ? 1 : ((threshold == roll) ? 0 : -1);
        if (fallThroughChecks != 0) {
            result = (result > 0) ? 1 : 0;
        }
        return result;
    }
    
    /**
     * Gives 0 for unbreakable items. Otherwise, while the counter is zero, it gives 1 when the
     * item has no Unbreaking enchantment, and 1 with chance 1/(level+1) when it does; at level 2
     * that is one in three.
     */
    public static int getDurabilityState(final ItemStack stack) {
        final int fallThroughChecks = getThreshold();
        int r = stack.containsEnchantment(Enchantment.DURABILITY) ? 1 : 0;
        if (fallThroughChecks != 0) {
            r = (r != 0) ? randomChance(stack.getEnchantmentLevel(Enchantment.DURABILITY)) : 1;
        }
        try {
            // While the counter is zero, only a stack with meta is checked here, and an
            // unbreakable one overrides the random result with 0.
            if (fallThroughChecks == 0 || stack.hasItemMeta()) {
                final ItemMeta itemMeta = stack.getItemMeta();
                final boolean unbreakable = itemMeta.isUnbreakable();
                if (fallThroughChecks == 0) {
                    r = unbreakable ? 1 : 0;
                }
                else if (unbreakable) {
                    r = 0;
                }
            }
        }
        catch (Throwable t) {
            // fall back to the NBT flag when the meta check fails
            final boolean isUnbreakableNbt = NbtValues.getBoolean(stack, ItemHelper.strings[36]);
            if (fallThroughChecks == 0) {
                return isUnbreakableNbt ? 1 : 0;
            }
            if (isUnbreakableNbt) {
                r = 0;
            }
        }
        return r;
    }
    
    /**
     * Adds amount to the stored durability first, truncating the sum to a short, so 10 plus 2.7
     * stores 12.
     */
    public static void damageItem(final Player player, final ItemStack stack, final double amount) {
        stack.setDurability((short)(stack.getDurability() + amount));
        final int fallThroughChecks = getCounter();
        int durability = isSpawnEgg(stack) ? 1 : 0;
        // With the counter at zero, only stacks that isSpawnEgg accepts go on to the break check;
        // others keep the added damage and return.
        if (fallThroughChecks == 0) {
            if (durability == 0) {
                return;
            }
            durability = stack.getDurability();
        }
        // Once the damage reaches the material's maximum, the stack is removed from the inventory
        // and turned to air, and the break sound is played at the player with volume and pitch
        // 1.0.
        if (durability >= stack.getType().getMaxDurability()) {
            player.getInventory().remove(stack);
            stack.setType(Material.AIR);
            player.playSound(player.getLocation(), ItemHelper.breakSound, 1.0f, 1.0f);
        }
    }
    
    /**
     * Caches the first of two material names from the table that resolves, trying the second only
     * when the first gives null. While the counter is zero, a cached value stops any further
     * lookup; with a non-zero counter, nothing is looked up.
     */
    private static void initSpawnEggMaterial() {
        final int fallThroughChecks = getThreshold();
        if (fallThroughChecks != 0) {
            if (ItemHelper.spawnEggMaterial != null) {
                return;
            }
            ItemHelper.spawnEggMaterial = Materials.getMaterial(ItemHelper.strings[4]);
            if (ItemHelper.spawnEggMaterial != null) {
                return;
            }
            ItemHelper.spawnEggMaterial = Materials.getMaterial(ItemHelper.strings[65]);
        }
    }
    
    /**
     * Builds an item of the cached material carrying itemName and names as lore, then records the
     * entity type either in nested NBT compounds on servers newer than 1.7 or through the spawner
     * block state.
     */
    public static ItemStack createSpawnerItem(final EntityType type, final String itemName, final List<String> names) {
        final int fallThroughChecks = getCounter();
        initSpawnEggMaterial();
        String name = EntityNames.getName(type);
        ItemStack itemStack = createItemWithLore(ItemHelper.spawnEggMaterial, itemName, names);
        if (ServerVersion.isNewerThan(1, 7)) {
            // The entity compound sits inside the block compound, which sits inside the item tag.
            // Each level is put back into its parent, innermost first, and the stack returned by
            // NbtTags.write is the one kept.
            CompoundTag itemTag = NbtTags.read(itemStack);
            CompoundTag blockTag = itemTag.getCompound(ItemHelper.strings[44]);
            CompoundTag entityTag = blockTag.getCompound(ItemHelper.strings[52]);
            // While the counter is zero, a missing entity compound is replaced by an empty one.
            if (fallThroughChecks == 0 && entityTag == null) {
                entityTag = new CompoundTag();
            }
            boolean found = entityTag.hasTag(ItemHelper.strings[35]);
            // While the counter is zero, an empty compound is added under one key when another key
            // is absent, and a fixed string value is stored. A name starting with the table prefix
            // is narrowed to the second piece of its split before it is stored.
            if (fallThroughChecks == 0) {
                if (!found) {
                    entityTag.putCompound(ItemHelper.strings[45], new CompoundTag());
                }
                entityTag.putString(ItemHelper.strings[33], ItemHelper.strings[71]);
                found = name.startsWith(ItemHelper.strings[9]);
            }
            if (found) {
                name = name.split("")[1];
            }
            entityTag.putString(ItemHelper.strings[64], name);
            blockTag.putCompound(ItemHelper.strings[52], entityTag);
            itemTag.putCompound(ItemHelper.strings[44], blockTag);
            itemStack = NbtTags.write(itemStack, itemTag);
            // While the counter is zero, the NBT path ends here; otherwise CallGuard is toggled
            // and the block-state path below also runs.
            if (fallThroughChecks == 0) {
                return itemStack;
            }
            CallGuard.setActive(!CallGuard.isActive());
        }
        // On this path the item meta must be a BlockStateMeta holding a CreatureSpawner, or the
        // casts throw ClassCastException.
        final BlockStateMeta meta = (BlockStateMeta)itemStack.getItemMeta();
        final CreatureSpawner spawner = (CreatureSpawner)meta.getBlockState();
        spawner.setSpawnedType(type);
        meta.setBlockState(spawner);
        itemStack.setItemMeta(meta);
        return itemStack;
    }
    
    /**
     * Rewrites the entity type on an existing item the way createSpawnerItem stores it, checking
     * for presence under the same key it fills.
     */
    public static ItemStack setSpawnedType(final ItemStack stack, final EntityType type) {
        ItemStack itemStack = stack;
        final int fallThroughChecks = getCounter();
        initSpawnEggMaterial();
        String name = EntityNames.getName(type);
        final boolean useNbt = ServerVersion.isNewerThan(1, 7);
        if (useNbt) {
            CompoundTag itemTag = NbtTags.read(itemStack);
            CompoundTag blockTag = itemTag.getCompound(ItemHelper.strings[44]);
            CompoundTag entityTag = blockTag.getCompound(ItemHelper.strings[52]);
            if (fallThroughChecks == 0 && entityTag == null) {
                entityTag = new CompoundTag();
            }
            boolean found = entityTag.hasTag(ItemHelper.strings[45]);
            if (fallThroughChecks == 0) {
                if (!found) {
                    entityTag.putCompound(ItemHelper.strings[45], new CompoundTag());
                }
                entityTag.putString(ItemHelper.strings[33], ItemHelper.strings[48]);
                found = name.startsWith(ItemHelper.strings[23]);
            }
            if (found) {
                name = name.split("")[1];
            }
            entityTag.putString(ItemHelper.strings[64], name);
            blockTag.putCompound(ItemHelper.strings[52], entityTag);
            itemTag.putCompound(ItemHelper.strings[44], blockTag);
            itemStack = NbtTags.write(itemStack, itemTag);
        }
        // The block-state path runs on servers up to 1.7, or on any version once the counter is
        // non-zero.
        if (!useNbt || fallThroughChecks != 0) {
            final BlockStateMeta meta = (BlockStateMeta)itemStack.getItemMeta();
            final CreatureSpawner spawner = (CreatureSpawner)meta.getBlockState();
            spawner.setSpawnedType(type);
            meta.setBlockState(spawner);
            itemStack.setItemMeta(meta);
        }
        // Each call made while CallGuard is inactive raises the shared counter by one. From then
        // on, getCounter checks in this class see a non-zero value and getThreshold returns 0.
        if (!CallGuard.isActive()) {
            setCounter(fallThroughChecks + 1);
        }
        return itemStack;
    }
    
    /**
     * Maps an upper-cased entity name to a replacement from the table when it matches one of
     * eleven known names, and returns the upper-cased input otherwise.
     */
    private static String toEntityName(final String name) {
        final int fallThroughChecks = getCounter();
        String upperCase = name.toUpperCase();
        // With the counter at zero, the name is first reduced to the second piece of its split.
        if (fallThroughChecks == 0 && upperCase.contains("")) {
            upperCase = upperCase.split("")[1];
        }
        // index of the known name, -1 when there is none
        int index = -1;
        if (fallThroughChecks != 0) {
            index = upperCase.hashCode();
        }
        else {
            // Switching on hashCode and then confirming with equals keeps two names that share a
            // hash from being mixed up.
            switch (upperCase.hashCode()) {
                case 1048859924: {
                    if (upperCase.equals(ItemHelper.strings[0])) {
                        index = 0;
                    }
                    break;
                }
                case 1927926085: {
                    if (upperCase.equals(ItemHelper.strings[29])) {
                        index = 1;
                    }
                    break;
                }
                case 1316462770: {
                    if (upperCase.equals(ItemHelper.strings[54])) {
                        index = 2;
                    }
                    break;
                }
                case 1379634822: {
                    if (upperCase.equals(ItemHelper.strings[39])) {
                        index = 3;
                    }
                    break;
                }
                case -1653241912: {
                    if (upperCase.equals(ItemHelper.strings[63])) {
                        index = 4;
                    }
                    break;
                }
                case -1413740013: {
                    if (upperCase.equals(ItemHelper.strings[50])) {
                        index = 5;
                    }
                    break;
                }
                case -1948396067: {
                    if (upperCase.equals(ItemHelper.strings[53])) {
                        index = 6;
                    }
                    break;
                }
                case -852139590: {
                    if (upperCase.equals(ItemHelper.strings[13])) {
                        index = 7;
                    }
                    break;
                }
                case -1948016329: {
                    if (upperCase.equals(ItemHelper.strings[31])) {
                        index = 8;
                    }
                    break;
                }
                case -1949912110: {
                    if (upperCase.equals(ItemHelper.strings[49])) {
                        index = 9;
                    }
                    break;
                }
                case -1569584817: {
                    if (upperCase.equals(ItemHelper.strings[19])) {
                        index = 10;
                    }
                    break;
                }
            }
        }
        // Indexes 0 and 1, 5 and 6, and 8 and 9 each share one replacement. Each case returns
        // while the counter is zero; with a non-zero counter the cases fall through, so the value
        // set last before a return wins.
        switch (index) {
            case 0:
            case 1: {
                upperCase = ItemHelper.strings[20];
                if (fallThroughChecks == 0) {
                    return upperCase;
                }
            }
            case 2: {
                upperCase = ItemHelper.strings[6];
                if (fallThroughChecks == 0) {
                    return upperCase;
                }
            }
            case 3: {
                upperCase = ItemHelper.strings[24];
                if (fallThroughChecks == 0) {
                    return upperCase;
                }
            }
            case 4: {
                upperCase = ItemHelper.strings[41];
                if (fallThroughChecks == 0) {
                    return upperCase;
                }
            }
            case 5:
            case 6: {
                upperCase = ItemHelper.strings[3];
                if (fallThroughChecks == 0) {
                    return upperCase;
                }
            }
            case 7: {
                upperCase = ItemHelper.strings[22];
                if (fallThroughChecks == 0) {
                    return upperCase;
                }
            }
            case 8:
            case 9: {
                upperCase = ItemHelper.strings[60];
                if (fallThroughChecks == 0) {
                    return upperCase;
                }
                upperCase = ItemHelper.strings[51];
                return upperCase;
            }
            case 10: {
                return ItemHelper.strings[51];
            }
            default: {
                return upperCase;
            }
        }
    }
    
    /**
     * Reads the entity type from a spawn egg or spawner item, choosing the source by server
     * version. Returns null when the item is neither kind or its egg data cannot be resolved.
     */
    public static EntityType getEntityType(final ItemStack stack) {
        EntityType entityType = null;
        final Material material = stack.getType();
        final int fallThroughChecks = getThreshold();
        boolean check = Materials.isSpawnEgg(material);
        // With the counter at zero, getThreshold is non-zero, so this version-aware branch runs.
        if (fallThroughChecks != 0) {
            if (check) {
                // From 1.13 the type is carried in the material name: after a check against the
                // table, a fixed part is removed and the rest is mapped through toEntityName
                // before Enum.valueOf. An unknown name is logged together with the name and gives
                // null.
                if (ServerVersion.isAtLeast(1, 13)) {
                    if (!Materials.matches(material, ItemHelper.strings[2])) {
                        return null;
                    }
                    final String materialName = material.name();
                    final String entityName = toEntityName(materialName.replace(ItemHelper.strings[15], ""));
                    try {
                        return EntityType.valueOf(entityName);
                    }
                    catch (Throwable t) {
                        PluginLogger.LOGGER.severe(ItemHelper.strings[28] + entityName);
                        t.printStackTrace();
                        return null;
                    }
                }
                // Before 1.9 the type comes from the legacy SpawnEgg material data.
                if (!ServerVersion.isAtLeast(1, 9)) {
                    final MaterialData data = stack.getData();
                    if (!(data instanceof SpawnEgg)) {
                        return null;
                    }
                    return ((SpawnEgg)data).getSpawnedType();
                }
                // From 1.9 below 1.13, the type is read as a string from the item's NBT, mapped
                // through toEntityName and resolved by name with EntityType.fromName.
                if (!NbtValues.hasKey(stack, ItemHelper.strings[70])) {
                    return null;
                }
                final String value = NbtValues.getString(stack, ItemHelper.strings[62], ItemHelper.strings[57]);
                if (value == null) {
                    return null;
                }
                final String entityName;
                try {
                    entityName = toEntityName(value);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                try {
                    return EntityType.fromName(entityName);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            // Non-egg items must be spawners; their data is read from NBT on servers newer than
            // 1.7 and from the block state otherwise.
            if (!Materials.isSpawner(material)) {
                return null;
            }
            check = ServerVersion.isNewerThan(1, 7);
        }
        if (check) {
            final CompoundTag itemTag = NbtTags.read(stack);
            final CompoundTag entityTag = itemTag.getCompound(ItemHelper.strings[11]).getCompound(ItemHelper.strings[69]);
            if (fallThroughChecks != 0 && entityTag == null) {
                return null;
            }
            // EntityType.valueOf throws IllegalArgumentException for a stored name that is not a
            // constant, and that exception is not caught here.
            entityType = EntityType.valueOf(entityTag.getString(ItemHelper.strings[12]));
        }
        else {
            entityType = ((CreatureSpawner)((BlockStateMeta)stack.getItemMeta()).getBlockState()).getSpawnedType();
        }
        return entityType;
    }
    
    /**
     * From 1.9 the type name is stored as an NBT string, or a fixed table string when type is
     * null. Older servers set the type on SpawnEgg material data, and other data is left alone.
     */
    private static ItemStack setEggType(final ItemStack stack, final EntityType type) {
        ItemStack modifiedStack = stack;
        final int fallThroughChecks = getThreshold();
        if (ServerVersion.isAtLeast(1, 9)) {
            if (fallThroughChecks == 0 || type != null) {
                modifiedStack = NbtValues.setString(modifiedStack, ItemHelper.strings[62], ItemHelper.strings[33], type.getName());
            }
            else {
                modifiedStack = NbtValues.setString(modifiedStack, ItemHelper.strings[62], ItemHelper.strings[33], ItemHelper.strings[68]);
            }
            if (fallThroughChecks != 0) {
                return modifiedStack;
            }
        }
        if (fallThroughChecks == 0) {
            return modifiedStack;
        }
        final MaterialData data = modifiedStack.getData();
        if (data instanceof SpawnEgg) {
            ((SpawnEgg)data).setSpawnedType(type);
            modifiedStack.setData(data);
        }
        return modifiedStack;
    }
    
    /**
     * Picks the egg material from two candidate names given in order: the first built from the
     * type's name plus a table ending, the second fixed. It then stores the type with setEggType;
     * a null type uses a fixed name in place of the type name.
     */
    public static ItemStack createSpawnEgg(final EntityType type) {
        final int fallThroughChecks = getThreshold();
        String name;
        if (fallThroughChecks == 0 || type != null) {
            name = type.name().toUpperCase();
        }
        else {
            name = ItemHelper.strings[7];
        }
        return setEggType(new ItemStack(Materials.getFirstMaterial(new String[] { name + ItemHelper.strings[10], ItemHelper.strings[38] })), type);
    }
    
    /**
     * Changes the shared branch counter that many methods read; zero selects their normal checks.
     */
    public static void setCounter(final int counter) {
        ItemHelper.counter = counter;
    }
    
    public static int getCounter() {
        return ItemHelper.counter;
    }

    /**
     * Returns this class's fully qualified name, captured when the class loads.
     */
    public static String getMarker() {
        return ItemHelper.marker;
    }

    /**
     * Reads the main-hand slot only, so an item held in the off hand is not returned.
     */
    public static ItemStack getItemInHand(final Player player) {
        return player.getInventory().getItemInMainHand();
    }

    /**
     * Inverse of the counter: 24 while the counter is zero and 0 otherwise, so methods reading it
     * take their full checks only while the counter is zero.
     */
    public static int getThreshold() {
        int fallThroughChecks = getCounter();
        return (fallThroughChecks != 0) ? 0 : 24;
    }
}
