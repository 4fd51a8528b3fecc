// Stand-in for the Bukkit/Spigot API, which no registry serves: only what Item2Chat and its start call.
package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationSection;

/** A configuration whose missing values are read from its defaults. */
public abstract class FileConfiguration extends ConfigurationSection {
    private ConfigurationSection defaults = new ConfigurationSection();

    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = defaults;
    }

    public void addDefault(String path, Object value) {
        defaults.set(path, value);
    }

    @Override
    public Object get(String path) {
        Object value = super.get(path);
        return value != null ? value : defaults.get(path);
    }

    /** The configuration's own values only, as with copy-defaults off. */
    @Override
    public boolean isSet(String path) {
        return super.get(path) != null;
    }
}
