/*
 * Runs the Item2Chat plugin end to end inside a CraftServer rooted in a temporary folder. It loads
 * and enables the plugin, puts two players online and gives one of them a named item. It then
 * sends one chat line and two commands before disabling the plugin. chat and command each fire the
 * plugin's event first and act on it only when it was not cancelled, so what gets printed comes
 * from the plugin's listeners and commands.
 */
package com.welvinia.item2chat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.nio.file.Files;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * The start: does the server's part for Item2Chat in the stand-in server of stubs/, and prints what the
 * console and each player receive.
 */
public class ServerStart {

    public static void main(String[] args) throws Exception {
        Server server = new CraftServer(Files.createTempDirectory("item2chat-server").toFile());
        Bukkit.setServer(server);
        Plugin plugin;
        try {
            plugin = server.getPluginManager().loadPlugin(ServerStart.class.getClassLoader());
        } catch (Throwable failure) {
            System.out.println("Item2Chat failed to load: " + failure);
            System.out.println("Cause: " + failure.getCause());
            System.exit(1);
            // This line never runs after exit, but it lets the compiler treat plugin as assigned
            // below.
            return;
        }
        server.getPluginManager().enablePlugin(plugin);

        Player steve = new Player("Steve");
        steve.setOp(true);
        server.addPlayer(steve);
        server.addPlayer(new Player("Alex"));
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD, 2);
        ItemMeta meta = sword.getItemMeta();
        meta.setDisplayName("Excalibur");
        sword.setItemMeta(meta);
        steve.getInventory().setItemInMainHand(sword);

        // The message is "look at my " followed by every keyword joined with spaces, so each one
        // reaches the chat listener.
        chat(server, steve, "look at my " + String.join(" ", ChatSettings.keywords));
        command(server, steve, "/item2chat");
        command(server, steve, "/item2chat reload");
        server.getPluginManager().disablePlugin(plugin);
    }

    /** The chat event, then the chat packet to every player through ProtocolLib, then the queued tasks. */
    private static void chat(Server server, Player player, String message) throws Exception {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        // The line is built after the event, so any change a listener made to the message is what
        // gets sent.
        String line = "<" + player.getName() + "> " + event.getMessage();
        String json = ComponentSerializer.toString(new TextComponent(TextComponent.fromLegacyText(line)));
        for (Player receiver : server.getOnlinePlayers()) {
            // Each receiver gets a fresh packet carrying the same JSON at chat component index 0.
            PacketContainer packet = new PacketContainer(PacketType.Play.Server.CHAT);
            packet.getChatComponents().writeSafely(0, WrappedChatComponent.fromJson(json));
            ProtocolLibrary.getProtocolManager().sendServerPacket(receiver, packet);
        }
        // Tasks the listeners queued run only after every packet has gone out.
        server.runTasks();
    }

    private static void command(Server server, Player player, String line) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            // substring(1) drops the leading slash, so "/item2chat reload" dispatches "item2chat
            // reload". The event's message is used, so a listener's rewrite applies.
            server.dispatchCommand(player, event.getMessage().substring(1));
        }
    }
}
