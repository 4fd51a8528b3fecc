/*
 * Sets up the plugin on enable and shares a static instance and a static disabled flag with the
 * command handler. onEnable stores the instance, writes the default config, builds the settings,
 * registers the command executor and the chat packet listener, then logs a startup line.
 * formatMessage reaches the packet listener through the stored instance, so it only works after
 * onEnable has run. The static block fills a string table that supplies the command name, log text
 * and logger name.
 */
package com.welvinia.item2chat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.welvinia.item2chat.core.CallGuard;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Item2Chat
extends JavaPlugin
{
    private static Item2Chat instance;
    private final ItemChatCommand commandHandler = new ItemChatCommand(this);
    /**
     * The listener is registered at LOWEST priority, so ProtocolLib runs it before listeners of
     * higher priority on outgoing server chat packets.
     */
    private final ChatPacketListener packetListener = new ChatPacketListener(this, ListenerPriority.LOWEST, PacketType.Play.Server.CHAT);
    ChatSettings settings;
    static boolean loggingEnabled;
    final static Logger logger;
    // state flag consulted by the command handler
    private static boolean disabled;
    private static final String[] strings;

    public void onEnable()
    {
        final boolean active = isActive();
        instance = this;
        this.saveDefaultConfig();
        this.settings = new ChatSettings(this, this.getConfig());
        // Bukkit returns null from getCommand for a command not declared in the plugin
        // description, so this name must be declared there.
        this.getCommand(strings[2]).setExecutor(this.commandHandler);
        ProtocolLibrary.getProtocolManager().addPacketListener(this.packetListener);
    	final PluginDescriptionFile pdfFile = this.getDescription();
        getLogger().info(pdfFile.getName() + strings[4] + pdfFile.getVersion() + strings[5]);
        // When CallGuard.check() returns true, enabling ends here and the disabled flag is left as
        // it was.
        if (CallGuard.check()) {
            return;
        }
        setDisabled(!active);
    }

    public void onDisable()
    {
    	final PluginDescriptionFile pdfFile = this.getDescription();
        getLogger().info(pdfFile.getName() + strings[1] + pdfFile.getVersion() + strings[0]);
    }

    public static String formatMessage(String text, List<String> keywords, ItemStack item, String prefix) {
        // The instance is null until onEnable has run.
        return instance.packetListener.replaceItemsInText(text, keywords, item, prefix);
    }

    public static void setDisabled(boolean b) {
        disabled = b;
    }

    public static boolean isDisabled() {
        return disabled;
    }
    
    public static boolean isActive() {
        return !isDisabled();
    }

    // decodes the string table
    static {
    	final String[] decoded = new String[6];
    	int stringId = 0;
    	String data = "";
    	int length = "".length();
    	char chunkSize = '\f';
    	// The flag is set to false here, so it starts false when the class loads.
    	setDisabled(false);
    	int position = -1;
    	int key = 75;
    	boolean lastBlock = false;
    	while (true) {
    		position++;
    		// Each chunk starts right after its length character, and the position is first
    		// advanced past that character.
    		char[] chars = data.substring(position, position + chunkSize).toCharArray();
    		for (int ci = 0; ci < chars.length; ci++) {
    			int salt;
    			switch (ci % 7) {
    			case 0:  salt = 14; 			break;
    			case 1:  salt = 44; 			break;
    			case 2:  salt = 33; 			break;
    			case 3:  salt = 74; 			break;
    			case 4:  salt = 28; 			break;
    			case 5:  salt = 54; 			break;
    			default: salt = 0x01; 			break;
    			}
    			// Each character is XORed with the key and a salt that repeats every seven
    			// characters, so applying the same step again restores it.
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
    		chunkSize = '\t';
    		position = -1;
    		key = 75;
    		lastBlock = true;
    	}
    	strings = decoded;
    	loggingEnabled = false;
    	logger = Logger.getLogger(strings[3]);
    }
}
