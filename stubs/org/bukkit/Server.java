// Stand-in for the Bukkit/Spigot API, which no registry serves: only what Item2Chat and its start call.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * The stand-in server: its players, plug-ins, commands, one world and a task queue, kept in a folder.
 * Tasks, asynchronous ones too, wait in the queue until {@link #runTasks()} runs them in order.
 */
public class Server {
    private record Task(Plugin plugin, long tick, long order, Runnable runnable) {
    }

    private final File folder;
    private final PluginManager pluginManager = new PluginManager(this);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final ItemFactory itemFactory = new ItemFactory();
    private final List<World> worlds;
    private final PriorityQueue<Task> tasks = new PriorityQueue<>((a, b) -> a.tick != b.tick
            ? Long.compare(a.tick, b.tick) : Long.compare(a.order, b.order));
    private long tick;
    private long scheduled;

    public Server(File folder) {
        this.folder = folder;
        this.worlds = List.of(new World(new File(folder, "world")));
    }

    public File getPluginsFolder() {
        return new File(folder, "plugins");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ItemFactory getItemFactory() {
        return itemFactory;
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public void addPlayer(Player player) {
        players.put(player.getName().toLowerCase(), player);
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        return new OfflinePlayer(name);
    }

    public void registerCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(), command);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** Runs a command line without its slash; false when no command has its name. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void schedule(Plugin plugin, Runnable runnable, long delayTicks) {
        tasks.add(new Task(plugin, tick + Math.max(0, delayTicks), scheduled++, runnable));
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /** Runs the queued tasks in the order they fall due, those they queue too. */
    public void runTasks() {
        for (Task task = tasks.poll(); task != null; task = tasks.poll()) {
            tick = task.tick;
            task.runnable.run();
        }
    }
}
