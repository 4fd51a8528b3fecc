// Stand-in for ProtocolLib, which no registry serves: only what Item2Chat and its start call.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.entity.Player;

/** Hands each outgoing packet to the listeners of its type, lowest priority first, then to the player. */
public class ProtocolManager {
    private final List<PacketAdapter> listeners = new ArrayList<>();

    public void addPacketListener(PacketAdapter listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing(PacketAdapter::getPriority));
    }

    public void sendServerPacket(Player receiver, PacketContainer packet) throws InvocationTargetException {
        sendServerPacket(receiver, packet, true);
    }

    /** With filters, the listeners see the packet first and may cancel it; the player's client prints it. */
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
        System.out.println("[packet to " + receiver.getName() + "] " + packet);
    }
}
