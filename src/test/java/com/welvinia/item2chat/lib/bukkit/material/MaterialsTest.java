/*
 * Checks the Materials helpers against the stub Material enum: matching a material to a list of
 * names, picking the first name that exists as a material, and mapping a short data value to a
 * colour variant whose name, with a suffix, names a material.
 */
package com.welvinia.item2chat.lib.bukkit.material;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class MaterialsTest {

    @Test
    void matchesNamesAsSuffixes() {
        // Passes when any one of the given names fits the material.
        assertTrue(Materials.matches(Material.WRITTEN_BOOK, "WRITABLE_BOOK", "WRITTEN_BOOK"));
        assertTrue(Materials.isSpawnEgg(Material.ZOMBIE_SPAWN_EGG));
        assertTrue(Materials.isSpawner(Material.SPAWNER));
        // BOOK does not end with WRITTEN_BOOK, so this fails even though WRITTEN_BOOK ends with
        // BOOK; the suffix check runs one way only.
        assertFalse(Materials.matches(Material.BOOK, "WRITTEN_BOOK"));
        assertFalse(Materials.isSpawnEgg(Material.SPAWNER));
    }

    @Test
    void firstMaterialIsTheFirstThatExists() {
        // ROSE_RED is not a constant of the stub enum, so RED_WOOL is taken ahead of BLACK_WOOL.
        assertEquals(Material.RED_WOOL, Materials.getFirstMaterial("ROSE_RED", "RED_WOOL", "BLACK_WOOL"));
        // Null when none of the names exists; WOOL alone is not a constant here.
        assertNull(Materials.getFirstMaterial("ROSE_RED", "WOOL"));
    }

    @Test
    void colourVariantByDataValue() {
        assertEquals(Materials.DataVariant.WHITE, Materials.DataVariant.fromData((short) 0));
        assertEquals(Materials.DataVariant.LIGHT_GRAY, Materials.DataVariant.fromData((short) 8));
        // Data value 15 gives the variant whose name plus _WOOL is BLACK_WOOL.
        assertEquals(Material.BLACK_WOOL,
                Materials.getMaterial(Materials.DataVariant.fromData((short) 15).name() + "_WOOL"));
    }
}
