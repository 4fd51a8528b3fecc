package com.welvinia.item2chat.lib.bukkit.sound;

import org.bukkit.Sound;

/**
 * Looks up sounds by name, which differ between server versions.
 */
public class Sounds {

    /**
     * @return the sound of that name, or null when this server has none
     */
    public static Sound getSound(String name) {
        try {
            return Sound.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
