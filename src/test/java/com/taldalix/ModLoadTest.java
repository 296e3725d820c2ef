/*
 * Checks what mod loading leaves in the host registries. It covers the bottled_feibi item, the
 * fibi entity type, sixteen sounds under the taldalix namespace, the jiubi slash art and combo
 * state, the fei_ba_jiubi special effect and the voice packet on its channel. It then spawns Fibi
 * and a zombie. Each of the three slash blade target selectors, tested from the player, must
 * reject her and accept the zombie.
 */
package com.taldalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldalix.entity.FibiEntity;
import com.taldalix.network.FibiVoicePacket;
import com.taldalix.registry.EntityRegistry;
import com.taldalix.specialeffects.FeiBaJiubiEffect;

import java.util.List;

import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;
import mods.flammpfeil.slashblade.slasharts.SlashArts;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** What loading the mod leaves in the host. */
class ModLoadTest {
    /**
     * Every id checked in this test is under the taldalix namespace.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation("taldalix", path);
    }

    @Test
    void loadingFillsEveryRegisterAndKeepsFibiOutOfSlashBladesSelectors() {
        TestWorld world = new TestWorld();
        assertNotNull(ForgeRegistries.ITEMS.getValue(id("bottled_feibi")));
        // assertSame requires the very object that EntityRegistry.FIBI holds, not just an equal
        // one.
        assertSame(EntityRegistry.FIBI.get(), ForgeRegistries.ENTITY_TYPES.getValue(id("fibi")));
        // Filtering keys by namespace means exactly 16 taldalix sounds must exist, no fewer and no
        // more.
        assertEquals(16, ForgeRegistries.SOUND_EVENTS.getKeys().stream().filter(key -> key.m_135827_().equals("taldalix")).count());
        assertNotNull(ForgeRegistries.get(SlashArts.REGISTRY_KEY).getValue(id("jiubi")));
        assertNotNull(ForgeRegistries.get(ComboState.REGISTRY_KEY).getValue(id("jiubi")));
        assertInstanceOf(FeiBaJiubiEffect.class, ForgeRegistries.get(SpecialEffect.REGISTRY_KEY).getValue(id("fei_ba_jiubi")));
        assertTrue(NetworkRegistry.channel(id("voice")).isRegistered(FibiVoicePacket.class));

        FibiEntity fibi = world.spawn(EntityRegistry.FIBI.get(), 2.5, 0.5);
        // Both values are read straight after spawning, before anything in the test changes them.
        assertEquals(100.0F, fibi.m_21233_());
        assertEquals(3.0, fibi.m_21133_(ForgeMod.ENTITY_REACH.get()));
        Zombie zombie = world.spawn(EntityType.ZOMBIE, 4.5, 0.5);
        // The zombie passing every selector shows that the rejection is specific to Fibi and not a
        // selector that matches nothing.
        for (TargetingConditions selector : List.of(TargetSelector.lockon, TargetSelector.test, TargetSelector.areaAttack)) {
            assertFalse(selector.test(world.player, fibi));
            assertTrue(selector.test(world.player, zombie));
        }
    }
}
