/*
 * Keeps the key-to-EventPriority map whose type registerListener's priorityByKey parameter
 * accepts; put and remove each return a map.
 */
package com.welvinia.item2chat.event.registry;

import java.util.Map;

import org.bukkit.event.EventPriority;

public interface PriorityProvider {

    public Map<String, EventPriority> getPriorities();

    public Map<String, EventPriority> putPriority(String key, EventPriority priority);

    public Map<String, EventPriority> removePriority(String key);
}
