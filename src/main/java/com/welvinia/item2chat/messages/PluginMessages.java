package com.welvinia.item2chat.messages;

import com.welvinia.item2chat.core.PluginLogger;
import com.welvinia.item2chat.event.registry.PriorityProvider;
import com.welvinia.item2chat.lib.bukkit.sound.Sounds;
import com.google.common.base.Preconditions;
import com.welvinia.item2chat.core.CallGuard;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public abstract class PluginMessages
implements PriorityProvider {
    protected JavaPlugin plugin;
    private ChatColor primaryColor = ChatColor.AQUA;
    private ChatColor secondaryColor = ChatColor.GRAY;
    private FileConfiguration config;
    private Map<String, EventPriority> priorities;
    private static boolean reloading = false;
    private static final String[] STRINGS;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[12];
        int count = 0;
        setReloading(false);
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\t';
        int index = -1;
        int key = 44;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 70;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            index = -1;
            key = 41;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    protected PluginMessages(JavaPlugin plugin, FileConfiguration configuration) {
        this.plugin = plugin;
        this.onConfigLoad(configuration);
    }

    public void reload() {
        this.plugin.reloadConfig();
        this.onConfigLoad(this.plugin.getConfig());
    }

    protected abstract void onConfigLoad(FileConfiguration configuration);

    public String getMessage(String key, String def) {
        String message = this.plugin.getConfig().getString(STRINGS[3] + key, def);
        return message == null ? null : ChatColor.translateAlternateColorCodes('&', message);
    }

    public String getMessage(String key) {
        return this.getMessage(key, STRINGS[4]);
    }

    public String translate(String key, String def) {
        boolean reloading = PluginMessages.isReloading();
        if (!reloading && (def == null || def.isEmpty())) {
            def = STRINGS[1];
        }
        String str = this.plugin.getConfig().getString(STRINGS[7] + key + STRINGS[8], def);
        str = ChatColor.translateAlternateColorCodes('&', str);
        if (!reloading) {
            return str;
        }
        boolean enabled = !CallGuard.isEnabled();
        CallGuard.setEnabled(enabled);
        return str;
    }

    public void send(CommandSender sender, String key, String ... args) {
        this.sendFormatted(sender, key, null, args);
    }

    public void sendFormatted(CommandSender sender, String key, String def, String ... args) {
        boolean notReloading = PluginMessages.isNotReloading();
        String format = this.getMessage(key, def);
        if (notReloading && format == null) {
            return;
        }
        if (!format.isEmpty()) {
            for (String arg : args) {
                String[] split = arg.split("", 2);
                if (!notReloading) {
                    return;
                }
                if (split.length > 1) {
                    format = format.replace(split[0], split[1]);
                }
            }
            sender.sendMessage(format);
        }
    }

    public void setPrimaryColor(ChatColor color) {
        this.primaryColor = color;
    }

    public void setSecondaryColor(ChatColor color) {
        this.secondaryColor = color;
    }

    public ChatColor getColorFor(Permissible permissible, String permission) {
        if (PluginMessages.isNotReloading() && this.checkPermission(permissible, permission)) {
            return this.primaryColor;
        }
        return this.secondaryColor;
    }

    public boolean checkPermission(Permissible permissible, String permission) {
        PluginMessages.isNotReloading();
        return permissible.hasPermission(permission.toLowerCase());
    }

    public static List<String> getStringList(ConfigurationSection section, String key, String ... defs) {
        boolean reloading = PluginMessages.isReloading();
        boolean found = section.isList(key);
        if (!reloading) {
            if (found) {
                return section.getStringList(key);
            }
            found = section.isString(key);
        }
        List<String> result;
        if (found) {
            result = new ArrayList<>();
            String string = section.getString(key);
            if (string != null) {
                result.add(string);
            }
        } else {
            if (reloading || (defs != null && defs.length > 0)) {
                return Arrays.asList(defs);
            }
            result = new ArrayList<>();
        }
        return result;
    }

    public static List<String> getColoredStringList(ConfigurationSection section, String key, String ... defs) {
        boolean reloading = PluginMessages.isReloading();
        List<String> list = PluginMessages.getStringList(section, key, defs);
        if (reloading) {
            return list;
        }
        if (list.size() > 0) {
            List<String> colored = new ArrayList<>();
            for (String line : list) {
                colored.add(ChatColor.translateAlternateColorCodes('&', line));
            }
            list = colored;
        }
        return list;
    }

    public static String getColoredString(ConfigurationSection section, String key, String def) {
        return ChatColor.translateAlternateColorCodes('&', section.getString(key, def));
    }

    public static void sendMessage(CommandSender sender, String message) {
        boolean notReloading = PluginMessages.isNotReloading();
        if (sender == null) {
            return;
        }
        if (notReloading && message == null) {
            return;
        }
        if (!message.isEmpty()) {
            sender.sendMessage(message);
        }
    }

    protected String getPrefix() {
        return null;
    }

    private List<String> getNewsItems() {
        List<String> items = new ArrayList<>();
        items.addAll(PluginMessages.getColoredStringList(this.getConfig(), STRINGS[10]));
        return items;
    }

    // Lazily loads the bundled resource configuration.
    private FileConfiguration getConfig() {
        boolean notReloading = PluginMessages.isNotReloading();
        FileConfiguration current = this.config;
        if (!notReloading) {
            return current;
        }
        if (current == null) {
            try {
                InputStream inputStream = this.getClass().getResourceAsStream(STRINGS[0]);
                if (inputStream != null) {
                    InputStreamReader reader = new InputStreamReader(inputStream);
                    this.config = YamlConfiguration.loadConfiguration(reader);
                } else {
                    this.config = new YamlConfiguration();
                }
            }
            catch (Throwable e) {
                PluginLogger.LOGGER.warning(STRINGS[6] + this.plugin.getName() + STRINGS[9]);
                e.printStackTrace();
            }
        }
        return this.config;
    }

    public final void showNews(CommandSender sender) {
        this.showNews(sender, 100);
    }

    public final void showNews(CommandSender sender, int delayedByTicks) {
        boolean reloading = PluginMessages.isReloading();
        List<String> newsItems = this.getNewsItems();
        int delay = delayedByTicks;
        if (!reloading) {
            delay = delay < 0 ? 0 : delayedByTicks;
        }
        new BukkitRunnable(){
            private static final String KEY;

            static {
                char[] chars = "".toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 70;
                            break;
                        case 1:
                            mask = 126;
                            break;
                        case 2:
                            mask = 112;
                            break;
                        case 3:
                            mask = 52;
                            break;
                        case 4:
                            mask = 103;
                            break;
                        case 5:
                            mask = 77;
                            break;
                        default:
                            mask = 50;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (76 ^ mask));
                }
                KEY = new String(chars).intern();
            }

            public void run() {
                boolean reloading = PluginMessages.isReloading();
                if (!reloading && sender instanceof Player) {
                    ((Player) sender).playSound(((Player) sender).getLocation(), Sounds.getSound(KEY), 10.0f, 1.0f);
                }
                sender.sendMessage(newsItems.toArray(new String[0]));
            }
        }.runTaskLater(this.plugin, delay);
        if (!CallGuard.isEnabled()) {
            return;
        }
        PluginMessages.setReloading(!reloading);
    }

    @Override
    public Map<String, EventPriority> getPriorities() {
        boolean reloading = PluginMessages.isReloading();
        Map<String, EventPriority> map = this.priorities;
        if (reloading) {
            return map;
        }
        if (map == null) {
            this.priorities = new HashMap<>();
        }
        return this.priorities;
    }

    @Override
    public Map<String, EventPriority> putPriority(String event, EventPriority priority) {
        Preconditions.checkNotNull(event, STRINGS[5]);
        boolean reloading = PluginMessages.isReloading();
        Preconditions.checkNotNull(priority, STRINGS[2]);
        Map<String, EventPriority> map = this.priorities;
        if (reloading) {
            return map;
        }
        if (map == null) {
            this.priorities = new HashMap<>();
        }
        this.priorities.put(event, priority);
        return this.priorities;
    }

    @Override
    public Map<String, EventPriority> removePriority(String event) {
        Preconditions.checkNotNull(event, STRINGS[11]);
        boolean notReloading = PluginMessages.isNotReloading();
        Map<String, EventPriority> map = this.priorities;
        if (!notReloading) {
            return map;
        }
        if (map == null) {
            this.priorities = new HashMap<>();
        }
        this.priorities.remove(event);
        return this.priorities;
    }

    public static void setReloading(boolean value) {
        reloading = value;
    }

    public static boolean isReloading() {
        return reloading;
    }

    public static boolean isNotReloading() {
        return !PluginMessages.isReloading();
    }
}
