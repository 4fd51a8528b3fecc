package com.welvinia.item2chat;

import com.welvinia.item2chat.event.registry.ListenerRegistrar;
import com.welvinia.item2chat.messages.PluginMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventPriority;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Chat configuration wrapper for keywords, highlighting and limits.
 */
class ChatSettings extends PluginMessages {

    static String prefix;
    static String suffix;
    static List<String> keywords;

    int limit;
    boolean enabled;

    private static boolean checked = false;
    private static boolean available = false;
    private static boolean caseSensitive = false;

    private ChatListener handler;

    private static final String[] STRINGS;

    // Decodes the packed string table
    static {
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 12;
        int pos = -1;
        int key = 102;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = 16;
            pos = -1;
            key = 86;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    ChatSettings(JavaPlugin plugin, FileConfiguration config) {
        super(plugin, config);
    }

    /**
     * Loads chat configuration values and ensures the handler listener is registered with configured priorities.
     */
    @Override
    protected void onConfigLoad(FileConfiguration yml) {
        caseSensitive = yml.getBoolean(STRINGS[10], false); // Default to case-insensitive
        keywords = yml.isString(STRINGS[3]) ? new ArrayList<String>() {
            private static final String[] DEFAULTS;

            // Decodes the packed string table
            static {
                String[] decoded = new String[2];
                int count = 0;
                String data = "";
                int dataLength = data.length();
                int partLength = 7;
                int pos = -1;
                while (true) {
                    pos++;
                    char[] chars = data.substring(pos, pos + partLength).toCharArray();
                    for (int n = 0; n < chars.length; n++) {
                        int mask;
                        switch (n % 7) {
                            case 0:
                                mask = 112;
                                break;
                            case 1:
                                mask = 87;
                                break;
                            case 2:
                                mask = 36;
                                break;
                            case 3:
                                mask = 55;
                                break;
                            case 4:
                                mask = 76;
                                break;
                            case 5:
                                mask = 70;
                                break;
                            default:
                                mask = 79;
                                break;
                        }
                        chars[n] = (char) (chars[n] ^ (76 ^ mask));
                    }
                    decoded[count++] = new String(chars).intern();
                    pos += partLength;
                    if (pos >= dataLength) {
                        break;
                    }
                    partLength = data.charAt(pos);
                }
                DEFAULTS = decoded;
            }

            {
                add(yml.getString(DEFAULTS[0], DEFAULTS[1]));
            }
        } : yml.getStringList(STRINGS[9]);
        prefix = ChatColor.translateAlternateColorCodes('&', yml.getString(STRINGS[0], STRINGS[1]));
        suffix = ChatColor.translateAlternateColorCodes('&', yml.getString(STRINGS[6], STRINGS[7]));

        // Pre-convert keywords to lowercase if case-insensitive
        if (!caseSensitive) {
            for (int i = 0; i < keywords.size(); i++) {
                keywords.set(i, keywords.get(i).toLowerCase());
            }
        }

        limit = yml.getInt(STRINGS[4], 10);

        // Check if enabled
        enabled = yml.getBoolean(STRINGS[8], true);

        if (yml.isSet(STRINGS[2])) {
            // Load priorities for chat event listeners
            ConfigurationSection priorities = yml.getConfigurationSection(STRINGS[11]);

            for (String key : priorities.getKeys(false)) {
                try {
                    putPriority(key, EventPriority.valueOf(priorities.getString(key)));
                } catch (Throwable t) {
                    // Ignore invalid priorities
                }
            }
        }

        if (handler != null) {
            ListenerRegistrar.unregisterListener(handler);
        }
        handler = new ChatListener((Item2Chat) plugin);

        // Register EVENTS based on the last configured priorities
        ListenerRegistrar.registerListener(handler, plugin, getPriorities());
    }

    /**
     * Checks if the message contains any of the provided keywords respecting case sensitivity rules.
     *
     * @param message  message to search
     * @param keywords keywords to match against
     * @return true if any keyword matches
     */
    static boolean containsAny(String message, List<String> keywords) {
        boolean contains = false;
        for (String keyword : keywords) {
            if (containsIgnoringCase(message, keyword)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Cuts the message at the earliest keyword occurrence and removes other keywords from the remainder.
     *
     * @param message  input message
     * @param keywords keywords used for splitting
     * @return trimmed message
     */
    static String cutAtKeyword(String message, List<String> keywords) {
        int earliestIndex = Integer.MAX_VALUE;
        String keywordFound = null;

        // Find the keyword that appears first in the message
        for (String keyword : keywords) {
            int index = message.indexOf(keyword);
            if (index != -1 && index < earliestIndex) {
                earliestIndex = index;
                keywordFound = keyword;
            }
        }

        if (keywordFound != null) {
            String cutMessage = message.substring(0, earliestIndex + keywordFound.length());

            // Remove any remaining keywords after the first one and replace them with an empty string
            String remainingMessage = message.substring(earliestIndex + keywordFound.length());
            for (String keyword : keywords) {
                remainingMessage = remainingMessage.replace(keyword, "");
            }

            // Append the cleaned remainder to the message
            message = cutMessage + remainingMessage;
        }

        return message;
    }

    /**
     * Case-aware contains check between the message and keyword.
     *
     * @param message message to scan
     * @param keyword keyword to match
     * @return true if contained
     */
    static boolean containsIgnoringCase(String message, String keyword) {
        String curMessage = caseSensitive ? message : message.toLowerCase(); // Check if case sensitivity is enabled
        return curMessage.contains(keyword);
    }

    /**
     * Highlights keyword occurrences when case-insensitive mode is enabled.
     *
     * @param message  input message
     * @param keywords keywords to highlight
     * @return highlighted message
     */
    static String highlightKeywords(String message, List<String> keywords) {
        if (!caseSensitive) {
            for (String keyword : keywords) {
                // Create a regex pattern for the keyword to use in a regular expression for highlighting
                message = message.replaceAll(STRINGS[12] + Pattern.quote(keyword), Matcher.quoteReplacement(keyword));
            }
        }
        return message;
    }

    /**
     * Checks once whether the configured class can be loaded and caches the result.
     *
     * @return true if the class is available
     */
    static boolean isClassPresent() {
        if (!checked) {
            try {
                Class.forName(STRINGS[5]);
                available = true;
            } catch (ClassNotFoundException e) {
                available = false;
            }
            checked = true;
        }
        return available;
    }

}
