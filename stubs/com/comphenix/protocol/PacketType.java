// Stand-in for ProtocolLib, which no registry serves: only what Item2Chat and its start call.
package com.comphenix.protocol;

public final class PacketType {
    private final String name;

    private PacketType(String name) {
        this.name = name;
    }

    public static final class Play {
        public static final class Server {
            public static final PacketType CHAT = new PacketType("CHAT");
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
