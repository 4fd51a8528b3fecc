// Stand-in for ProtocolLib, which no registry serves: only what Item2Chat and its start call.
package com.comphenix.protocol.events;

public enum ListenerPriority {
    LOWEST
}
