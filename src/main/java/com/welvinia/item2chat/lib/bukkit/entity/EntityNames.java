package com.welvinia.item2chat.lib.bukkit.entity;

import org.bukkit.entity.EntityType;

/**
 * Names of entity types as the server saves them.
 */
public class EntityNames {

    public static String getName(EntityType type) {
        return type.getName();
    }
}
