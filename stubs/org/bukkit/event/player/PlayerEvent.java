// Stand-in for the Bukkit/Spigot API, which no registry serves: only what Item2Chat and its start call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** A player's event; the stand-in also holds here the message and the cancel state of its two events. */
public abstract class PlayerEvent extends Event implements Cancellable {
    private final Player player;
    private String message;
    private boolean cancelled;

    protected PlayerEvent(Player player, String message, boolean async) {
        super(async);
        this.player = player;
        this.message = message;
    }

    public final Player getPlayer() {
        return player;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
