// Stand-in for ProtocolLib, which no registry serves: only what Item2Chat and its start call.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** Hands each outgoing packet to the listeners of its type, lowest priority first, then to the player. */
public class ProtocolManager {
    private final List<PacketAdapter> listeners = new ArrayList<>();

    public void addPacketListener(PacketAdapter listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing(PacketAdapter::getPriority));
    }

    /** Drops the packet listeners of a plug-in that is disabled. */
    public void removePacketListeners(Plugin plugin) {
        listeners.removeIf(listener -> listener.getPlugin() == plugin);
    }

    public void sendServerPacket(Player receiver, PacketContainer packet) throws InvocationTargetException {
        sendServerPacket(receiver, packet, true);
    }

    /**
     * With filters, the listeners see the packet first and may cancel it; the player's client prints what it
     * shows: the packet's component array when it is set, else its chat component, as JSON.
     */
    public void sendServerPacket(Player receiver, PacketContainer packet, boolean filters) throws InvocationTargetException {
        if (filters) {
            PacketEvent event = new PacketEvent(packet, receiver);
            for (PacketAdapter listener : new ArrayList<>(listeners)) {
                if (listener.getTypes().contains(packet.getType())) {
                    listener.onPacketSending(event);
                }
            }
            if (event.isCancelled()) {
                return;
            }
        }
        BaseComponent[] components = packet.getSpecificModifier(BaseComponent[].class).readSafely(0);
        WrappedChatComponent chat = packet.getChatComponents().readSafely(0);
        System.out.println("[chat to " + receiver.getName() + "] "
                + (components != null ? ComponentSerializer.toString(components) : chat != null ? chat.getJson() : null));
    }
}
