// Stand-in for the Bukkit/Spigot API, which no registry serves: only what Item2Chat and its start call.
package org.bukkit.plugin;

import com.comphenix.protocol.ProtocolLibrary;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Loads, enables and disables plug-ins, and calls the event handlers registered with it. */
public class PluginManager {
    private record Registration(Class<? extends Event> type, Listener listener, EventPriority priority,
            EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
    }

    private final Server server;
    private final List<Registration> registrations = new ArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /** Loads the plug-in that the loader's plugin.yml describes: its main class, and its commands. */
    public Plugin loadPlugin(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(server.getPluginsFolder(), description.getName()));
        for (String command : description.getCommands()) {
            server.registerCommand(new PluginCommand(command, plugin));
        }
        return plugin;
    }

    public void enablePlugin(Plugin plugin) {
        plugin.onEnable();
    }

    /** Calls onDisable, then drops the plug-in's event handlers, its queued tasks and its packet listeners. */
    public void disablePlugin(Plugin plugin) {
        plugin.onDisable();
        registrations.removeIf(registration -> registration.plugin == plugin);
        server.cancelTasks(plugin);
        ProtocolLibrary.getProtocolManager().removePacketListeners(plugin);
    }

    public void registerEvent(Class<? extends Event> type, Listener listener, EventPriority priority,
            EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        registrations.add(new Registration(type, listener, priority, executor, plugin, ignoreCancelled));
    }

    public void unregisterAll(Listener listener) {
        registrations.removeIf(registration -> registration.listener == listener);
    }

    /** Hands the event to its handlers, lowest priority first; a cancelled event skips those that ignore it. */
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Registration registration : new ArrayList<>(registrations)) {
                if (registration.priority != priority || !registration.type.isInstance(event)
                        || registration.ignoreCancelled && ((Cancellable) event).isCancelled()) {
                    continue;
                }
                try {
                    registration.executor.execute(registration.listener, event);
                } catch (EventException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
