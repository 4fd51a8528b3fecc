package com.welvinia.item2chat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.welvinia.item2chat.lib.bukkit.material.Materials;
import com.welvinia.item2chat.item.ItemHelper;
import com.welvinia.item2chat.text.TextUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

class ChatPacketListener extends PacketAdapter {
    private final Item2Chat item2Chat;

    ChatPacketListener(final Item2Chat plugin, final ListenerPriority priority,
            final PacketType... types) {
        super(plugin, priority, types);
        this.item2Chat = plugin;
    }

    @Override
    public void onPacketSending(final PacketEvent event) {
        final PacketContainer packet = event.getPacket();
        final boolean ready = Item2Chat.isActive();

        Object chat = packet;
        if (ready) {
            // skip packets carrying the marker metadata
            if (packet.hasMetadata(ChatPacketListener.strings[5])) {
                return;
            }
            chat = packet.getChatComponents().readSafely(0);
        }

        final String json;

        if (ready && chat == null) {
            if (!ChatSettings.isClassPresent()) {
                if (Item2Chat.loggingEnabled) {
                    Item2Chat.logger.warning(ChatPacketListener.strings[6]);
                }
                return;
            }
            final BaseComponent[] components =
                    packet.getSpecificModifier(BaseComponent[].class).readSafely(0);
            if (components == null) {
                if (Item2Chat.loggingEnabled) {
                    Item2Chat.logger.warning(ChatPacketListener.strings[3]);
                }
                return;
            }
            json = ComponentSerializer.toString(components);
        } else {
            if (ready) {
                chat = packet.getChatComponents().readSafely(0);
            }
            json = ((WrappedChatComponent) chat).getJson();
        }

        if (ready && !ChatSettings.containsAny(json, ChatSettings.keywords)) {
            return;
        }

        // highlight keywords
        String modifiedJson =
                ChatSettings.highlightKeywords(json, ChatSettings.keywords);

        // cancel the packet - we will send it later
        event.setCancelled(true);

        final ItemChatTask itemChatTask =
                new ItemChatTask(event.getPlayer(), packet, modifiedJson);

        if (ready && this.item2Chat.settings.enabled) {
            itemChatTask.runTaskAsynchronously(this.item2Chat);
            return;
        }
        itemChatTask.runTask(this.item2Chat);
    }

    String replaceItemsInText(final String text, final List<String> keywords,
            final ItemStack item, final String prefix) {
        final boolean ready = Item2Chat.isActive();
        String message = null;
        try {
            if (ready) {
                // no item was in hand
                if (item.getType().equals(Material.AIR)) {
                    return message;
                }

                if (Materials.matches(item.getType(), ChatPacketListener.strings[2],
                        ChatPacketListener.strings[0], ChatPacketListener.strings[4])) {
                    // set books page to empty
                    final BookMeta bookMeta = (BookMeta) item.getItemMeta();
                    bookMeta.setPages(Collections.<String>emptyList());
                    item.setItemMeta(bookMeta);
                } else if (Materials.matches(item.getType(), ChatPacketListener.strings[1])
                        && item.hasItemMeta()) {
                    final BlockStateMeta blockMeta = (BlockStateMeta) item.getItemMeta();

                    if (blockMeta.hasBlockState()) {
                        // strip the contained items down to their display names
                        final InventoryHolder holder =
                                (InventoryHolder) blockMeta.getBlockState();
                        for (final ItemStack itemInStack : holder.getInventory()) {
                            this.resetDisplayName(itemInStack);
                        }
                        blockMeta.setBlockState((BlockState) holder);
                    }

                    item.setItemMeta(blockMeta);
                }
            }

            message = MessageFormatter.buildMessage(text, keywords, item, prefix);
        } catch (final Exception e) {
            if (Item2Chat.loggingEnabled) {
                e.printStackTrace();
            }
            message = text;
        }
        return message;
    }

    /**
     * Replaces the item's meta with a fresh one that keeps only the display name.
     *
     * @param item the item to strip
     */
    private void resetDisplayName(final ItemStack item) {
        final boolean ready = Item2Chat.isActive();
        if (!ready || item == null || item.getType().equals(Material.AIR)
                || !item.hasItemMeta()) {
            return;
        }
        final ItemMeta newMeta = Bukkit.getItemFactory().getItemMeta(item.getType());
        final ItemMeta oldMeta = item.getItemMeta();
        if (oldMeta.hasDisplayName()) {
            newMeta.setDisplayName(oldMeta.getDisplayName());
        }
        item.setItemMeta(newMeta);
    }

    class ItemChatTask extends BukkitRunnable {

        private PacketContainer packet;
        private String json;
        private Player player;

        private static final String[] taskStrings;

        static {
            final String[] decoded = new String[13];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            char chunkLength = '\b';
            int position = -1;
            decode:
            while (true) {
                int key = 120;
                position++;
                String chunk = data.substring(position, position + chunkLength);
                int stage = -1;
                while (true) {
                    final char[] chars = chunk.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        final int salt;
                        switch (i % 7) {
                            case 0:
                                salt = 47;
                                break;
                            case 1:
                                salt = 110;
                                break;
                            case 2:
                                salt = 15;
                                break;
                            case 3:
                                salt = 85;
                                break;
                            case 4:
                                salt = 14;
                                break;
                            case 5:
                                salt = 75;
                                break;
                            default:
                                salt = 76;
                                break;
                        }
                        chars[i] = (char) (chars[i] ^ (key ^ salt));
                    }
                    decoded[count++] = new String(chars).intern();
                    position += chunkLength;
                    if (stage == 0) {
                        if (position >= dataLength) {
                            break decode;
                        }
                        chunkLength = data.charAt(position);
                    } else {
                        if (position < dataLength) {
                            chunkLength = data.charAt(position);
                            continue decode;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0003';
                        position = -1;
                    }
                    key = 25;
                    position++;
                    chunk = data.substring(position, position + chunkLength);
                    stage = 0;
                }
            }
            taskStrings = decoded;
        }

        ItemChatTask(final Player player, final PacketContainer packet,
                final String json) {
            this.packet = packet;
            this.json = json;
            this.player = player;
        }

        @Override
        public void run() {
            String raw = this.json;
            int lastIndex = -1;
            final boolean disabled = Item2Chat.isDisabled();
            String escapedPlayerName = null;
            String playerName = null;
            final StringBuilder nameBuilder = new StringBuilder();
            for (final Player player : Bukkit.getOnlinePlayers()) {
                nameBuilder.setLength(0);
                nameBuilder.append(taskStrings[2]).append(player.getName());
                final String name = nameBuilder.toString();
                if (!raw.contains(name)) {
                    continue;
                }
                final int index = raw.lastIndexOf(name) + name.length();
                if (Item2Chat.loggingEnabled) {
                    Item2Chat.logger.info(taskStrings[0] + name);
                }
                // keep the mention that ends last in the message
                if (index > lastIndex) {
                    lastIndex = index;
                    playerName = name;
                    escapedPlayerName = name.replace(taskStrings[7], "");
                }
                if (Item2Chat.loggingEnabled) {
                    Item2Chat.logger.info(taskStrings[5] + escapedPlayerName);
                }
            }
            final String sender = escapedPlayerName;
            final Player senderPlayer = sender == null ? null : Bukkit.getPlayer(sender);
            if (senderPlayer == null) {
                // no online sender is named: the cancelled packet goes out unchanged
                try {
                    ProtocolLibrary.getProtocolManager().sendServerPacket(this.player,
                            this.packet, false);
                } catch (final InvocationTargetException e) {
                    e.printStackTrace();
                }
                return;
            }
            final StringBuilder builder = new StringBuilder(raw);
            builder.replace(lastIndex - playerName.length(), lastIndex, "");
            raw = builder.toString();
            if (Item2Chat.loggingEnabled) {
                Item2Chat.logger.info(taskStrings[1] + raw);
            }
            final ItemStack item = ItemHelper.getItemInHand(senderPlayer).clone();
            String itemName = ItemHelper.parseItem(item);
            if (disabled || (item.hasItemMeta())) {
                final ItemMeta meta = item.getItemMeta();
                if (disabled || (meta.hasDisplayName())) {
                    itemName = meta.getDisplayName();
                }
            }
            itemName =
                    TextUtil.format(itemName);
            String prefix = ChatSettings.prefix;
            prefix = prefix.replace(taskStrings[8], itemName);

            if (item.getAmount() > 1) {
                String suffix = ChatSettings.suffix;
                suffix = suffix.replace(taskStrings[12],
                        String.valueOf(item.getAmount()));
                prefix = prefix.replace(taskStrings[4], suffix);
                if (disabled) {
                    prefix = prefix.replace(taskStrings[6], "");
                }
            } else {
                prefix = prefix.replace(taskStrings[6], "");
            }

            if (Item2Chat.loggingEnabled) {
                Item2Chat.logger.info(taskStrings[3] + itemName);
                Item2Chat.logger.info(taskStrings[10] + prefix);
            }

            final String message = replaceItemsInText(raw, ChatSettings.keywords, item, prefix);
            try {
                packet.setMeta(taskStrings[9], true);
            } catch (final Throwable e) {
                packet.addMetadata(taskStrings[11], true);
            }
            if (message == null) {
                try {
                    ProtocolLibrary.getProtocolManager().sendServerPacket(this.player,
                            this.packet, false);
                } catch (final InvocationTargetException e) {
                    e.printStackTrace();
                }
            } else {
                if (ChatSettings.isClassPresent()) {
                    packet.getSpecificModifier(BaseComponent[].class)
                            .writeSafely(0, ComponentSerializer.parse(message));
                } else {
                    packet.getChatComponents().writeSafely(0,
                            WrappedChatComponent.fromJson(message));
                }
                try {
                    ProtocolLibrary.getProtocolManager().sendServerPacket(this.player,
                            this.packet, false);
                } catch (final InvocationTargetException e) {
                    if (Item2Chat.loggingEnabled) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    private static final String[] strings;

    static {
        final String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\f';
        int position = -1;
        decode:
        while (true) {
            int key = 59;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                final char[] chars = chunk.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    final int salt;
                    switch (i % 7) {
                        case 0:
                            salt = 87;
                            break;
                        case 1:
                            salt = 73;
                            break;
                        case 2:
                            salt = 55;
                            break;
                        case 3:
                            salt = 96;
                            break;
                        case 4:
                            salt = 5;
                            break;
                        case 5:
                            salt = 18;
                            break;
                        default:
                            salt = 121;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (key ^ salt));
                }
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (stage == 0) {
                    if (position >= dataLength) {
                        break decode;
                    }
                    chunkLength = data.charAt(position);
                } else {
                    if (position < dataLength) {
                        chunkLength = data.charAt(position);
                        continue decode;
                    }
                    data = "";
                    dataLength = "".length();
                    chunkLength = '\u0003';
                    position = -1;
                }
                key = 14;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }
}
