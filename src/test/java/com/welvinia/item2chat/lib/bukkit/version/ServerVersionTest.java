package com.welvinia.item2chat.lib.bukkit.version;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.junit.jupiter.api.Test;

class ServerVersionTest {

    @Test
    void readsAndComparesTheServersVersion() {
        // The expected v1_16_R3 is this class's package, so the server is set before any check.
        Bukkit.setServer(new CraftServer(new File("target")));
        assertEquals("v1_16_R3", ServerVersion.getPackageVersion());
        assertTrue(ServerVersion.isNewerThan(1, 7));
        assertFalse(ServerVersion.isNewerThan(1, 16));
        assertTrue(ServerVersion.isAtLeast(1, 16));
        assertFalse(ServerVersion.isAtLeast(1, 17));
        // A higher major number fails even with a lower minor.
        assertFalse(ServerVersion.isAtLeast(2, 0));
    }
}
