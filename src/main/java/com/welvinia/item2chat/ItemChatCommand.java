package com.welvinia.item2chat;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permissible;

class ItemChatCommand
implements CommandExecutor
{
	private final Item2Chat plugin;
    ItemChatCommand(Item2Chat plugin) {
        this.plugin = plugin;
    }
 
    private boolean checkPermission(Permissible p, String perm) {
    	return p.hasPermission(perm);
    }

    private static final String[] strings;

    // decodes the string table
    static {
    	final String[] decoded = new String[16];
    	int stringId = 0;
    	String data = "";
    	int length = "".length();
    	char chunkSize = '\f';
    	int position = -1;
    	int key = 55;
    	boolean lastBlock = false;
    	while (true) {
    		position++;
    		char[] chars = data.substring(position, position + chunkSize).toCharArray();
    		for (int ci = 0; ci < chars.length; ci++) {
    			int salt;
    			switch (ci % 7) {
    			case 0:  salt = 50; 			break;
    			case 1:  salt = 77; 			break;
    			case 2:  salt = 13; 			break;
    			case 3:  salt = 59; 			break;
    			case 4:  salt = 116; 			break;
    			case 5:  salt = 42; 			break;
    			default: salt = 125; 			break;
    			}
    			chars[ci] = (char) (chars[ci] ^ (key ^ salt));
    		}
    		decoded[stringId++] = new String(chars).intern();
    		position += chunkSize;
    		if (position < length) {
    			chunkSize = data.charAt(position);
    			continue;
    		}
    		if (lastBlock) {
    			break;
    		}
    		// continue with the second block
    		data = "";
    		length = "".length();
    		chunkSize = '\u0004';
    		position = -1;
    		key = 118;
    		lastBlock = true;
    	}
    	strings = decoded;
    }

	@Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
    	if (Item2Chat.isDisabled()) {
    		return true;
    	}
        if (args == null || args.length == 0) {
            sendHelp(sender);
            return true;
        }
    	if (args.length == 1) {
    		if (args[0].equalsIgnoreCase(strings[14])) {
	            sendHelp(sender);
	            return true;
        	}
    	}

    	String argument = args[0].toLowerCase();

    	if (argument.equals(strings[13])) {
	        handleSetting(sender, args);
	        return true;
    	}
    	if (argument.equals(strings[7])) {
	        reloadConfig(sender);
	        return true;
    	}
        return true;
    }

	private void sendHelp(CommandSender sender) {
		final FileConfiguration config = plugin.getConfig();
		config.addDefault(strings[3], null);
		
		final ConfigurationSection configurationSection = plugin.getConfig().getConfigurationSection(strings[0]);
		if (configurationSection == null) {
            sender.sendMessage(strings[8] + ChatColor.YELLOW + "" + ChatColor.GREEN+   strings[9] + plugin.getDescription().getVersion() + "" + ChatColor.YELLOW  +
             strings[12]  + ChatColor.RESET + strings[10]);
            return;
		}
		for (String key : configurationSection.getKeys(false)) {
    		// Grab the command permission
			String permission = configurationSection.getString(key + strings[4], null);
			if (permission != null && !checkPermission(sender, permission)) {
				continue;
			}
			// Grab the command details...
			final String commandDetails = configurationSection.getString(key + strings[6]);
			// Send the command details along with the version
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', commandDetails).replace(strings[1], plugin.getDescription().getVersion()));
		}
	}

	private void handleSetting(CommandSender sender, String[] args) {
        if (!((sender instanceof Player && sender.isOp()) || sender instanceof ConsoleCommandSender)) {
            return;
        }
        if (args.length > 1 && args[0].equalsIgnoreCase(strings[15])) {
            final boolean isEnabled = Boolean.parseBoolean(args[1]);
            Item2Chat.loggingEnabled = isEnabled;
            Item2Chat.logger.info(strings[11] + Item2Chat.loggingEnabled);
        }
	}

	private void reloadConfig(CommandSender sender) {
        if ((sender instanceof Player && checkPermission(sender, strings[5])) || sender instanceof ConsoleCommandSender) {
            plugin.settings.reload();
            sender.sendMessage(ChatColor.AQUA+ strings[2]);
        }
	}

}
