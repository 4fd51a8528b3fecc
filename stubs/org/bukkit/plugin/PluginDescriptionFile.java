// Stand-in for the Bukkit/Spigot API, which no registry serves: only what Item2Chat and its start call.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

/** A plug-in's plugin.yml: name, version, main class and commands. */
public class PluginDescriptionFile {
    private final Map<String, Object> data;

    public PluginDescriptionFile(Reader reader) {
        this.data = new Yaml().load(reader);
    }

    public String getName() {
        return String.valueOf(data.get("name"));
    }

    public String getVersion() {
        return String.valueOf(data.get("version"));
    }

    public String getMain() {
        return String.valueOf(data.get("main"));
    }

    public String getFullName() {
        return getName() + " v" + getVersion();
    }

    @SuppressWarnings("unchecked")
    public Set<String> getCommands() {
        return data.get("commands") instanceof Map ? ((Map<String, Object>) data.get("commands")).keySet() : Set.of();
    }
}
