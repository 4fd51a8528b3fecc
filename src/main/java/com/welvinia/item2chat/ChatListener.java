/*
 * Watches chat messages and commands and, when the text contains a configured keyword, rewrites it
 * into the text cut at the keyword, a char 25 separator and the player's name. Before rewriting,
 * it checks a permission, a non-empty hand and a per-player cooldown. Any failed check sends the
 * player a configured message and leaves the event text unchanged. Log prefixes, permission names,
 * message keys and placeholders come from a static table that is filled by decoding packed strings
 * once, at class load.
 */
package com.welvinia.item2chat;

import com.welvinia.item2chat.event.registry.ListenerKey;
import com.welvinia.item2chat.item.ItemHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.ItemStack;

class ChatListener implements Listener {
    /**
     * Holds each player's time in milliseconds of their last accepted use. It is only read or
     * written when a limit is set and the player lacks the override permission.
     */
    private final Map<Player, Long> cooldowns;
    private final Item2Chat plugin;
    
    /**
     * Fixed-position table of 15 strings built in the static block, with entries from both packed
     * sources stored in order.
     */
    private static final String[] messages;
    
    static {
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Each part after the first is prefixed by its length
        char partLength = '\u0019';
        // Starting at -1 lets the pos++ at the loop top land on 0 for the first part. On later
        // passes it steps past the length char. With the first length of 25, a part covers 0..24,
        // its successor's length char sits at 25 and that part starts at 26.
        int pos = -1;
        while (true) {
            pos++;
            // The first packed source is decoded with key 119 and the second with key 70, both
            // through the same mask cycle.
            decoded[count++] = decode(packed.substring(pos, pos + partLength), 119);
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        packed = "";
        packedLength = packed.length();
        partLength = ',';
        pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + partLength), 70);
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        messages = decoded;
    }
    
    /**
     * XORs each char with key ^ mask, where the mask repeats every seven positions. For key 119 at
     * index 8 (8 % 7 = 1, mask 10), the char is XORed with 125. Applying it twice restores the
     * input.
     */
    private static String decode(final String part, final int key) {
        char[] chars = part.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
    
    /**
     * Sets up the class.
     *
     * @param plugin the plugin.
     */
    ChatListener(final Item2Chat plugin) {
        this.plugin = plugin;
        this.cooldowns = new ConcurrentHashMap<>();
    }
    
    private void send(final Player player, final String key) {
        sendFormatted(player, key, "");
    }
    
    /**
     * Nothing is sent when the looked-up text is null or empty. send passes "" as the default, so
     * a missing key stays silent.
     */
    private void sendFormatted(final Player player, final String key, String def) {
        final String formatted = this.plugin.settings.getMessage(key, def);
        if (formatted != null && !formatted.isEmpty()) player.sendMessage(formatted);
    }
    
    /**
     * Process the message and returns the message to send instead.
     *
     * @param string the string
     * @param player the player
     * @return the message, or null to leave it unchanged
     */
    private String processMessage(final String string, final Player player) {
        if (Item2Chat.loggingEnabled) {
            Item2Chat.logger.info(messages[7] + string);
            Item2Chat.logger.info(messages[11] + ChatSettings.keywords);
        }
        boolean containsKeyword = ChatSettings.containsAny(string, ChatSettings.keywords);
        if (Item2Chat.loggingEnabled) {
            Item2Chat.logger.info(messages[5] + containsKeyword);
        }
        // Null tells both handlers to leave the event text as it is.
        if (!containsKeyword) return null;
        
        // Cut the message at the keyword.
        String msgFix = ChatSettings.cutAtKeyword(string, ChatSettings.keywords);
        
        // check permission
        if (!player.hasPermission(messages[12])) {
            sendFormatted(player, messages[9], messages[13]);
            return null;
        }
        
        final ItemStack item
                = ItemHelper.getItemInHand(player);
        
        if (Item2Chat.loggingEnabled) {
            Item2Chat.logger.info(messages[2] + item);
            Item2Chat.logger.info(messages[8] + (item == null ? null : item.getType()));
        }
        if (item == null || item.getType().equals(Material.AIR)) {
            send(player, messages[3]);
            return null;
        }

        /* Apply cooldown only when a limit is set and the player can't override it */
        if (this.plugin.settings.limit > 0 && !player.hasPermission(messages[0])) {
            long currentTime = System.currentTimeMillis();
            if (this.cooldowns.containsKey(player)) {
                long lastMessageTime = this.cooldowns.get(player);
                // The long division by 1000 happens before the widening to double, so the result
                // is whole seconds. For example, 2500 ms gives 2, and with a limit of 5 the reply
                // shows 3 remaining.
                double difference = (currentTime - lastMessageTime) / 1000;
    
                // Then apply cooldown
                if (difference < this.plugin.settings.limit) {
                    String message = this.plugin.settings.getMessage(messages[10]);
                    if (message == null || message.isEmpty()) return null;
                    
                    // Fills one placeholder with the remaining seconds and the other with the
                    // elapsed seconds, both truncated to int.
                    message = message.replace(messages[4], "" + (int) (this.plugin.settings.limit - difference))
                            .replace(messages[6], "" + (int) difference);
                    player.sendMessage(message);
                    return null;
                }
            }
            
            // always reset timer
            this.cooldowns.put(player, currentTime);
        }
        // Append the player's name after a separator char
        return msgFix + ((char)25) + player.getName();
    }
    
    /**
     * Runs before other handlers and skips events already cancelled. The event is cancelled when
     * the result equals messages[1]; any other non-null result replaces the text.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    @ListenerKey(key = "AsyncPlayerChatEvent")
    public void onChat(final AsyncPlayerChatEvent event) {
        String msg = processMessage(event.getMessage(), event.getPlayer());
        if (messages[1].equals(msg)) {
            event.setCancelled(true);
            return;
        }
        if (msg != null) event.setMessage(msg);
    }
    
    /**
     * This handler has no ignoreCancelled, so it also sees commands other listeners have
     * cancelled. It compares the result against messages[14] instead.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    @ListenerKey(key = "PlayerCommandPreprocessEvent")
    public void onCommand(final PlayerCommandPreprocessEvent event) {
        String msg = processMessage(event.getMessage(), event.getPlayer());
        if (messages[14].equals(msg)) {
            event.setCancelled(true);
            return;
        }
        
        if (msg != null) event.setMessage(msg);
    }
}
