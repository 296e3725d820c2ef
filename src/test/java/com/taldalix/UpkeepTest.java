/*
 * Checks how Fibi follows her owner and when she leaves. Each case builds a fresh TestWorld and
 * summons her, then moves the player with moveTo or m_6021_ and advances ticks; distances are
 * compared as squares from m_20280_. A departure is judged by m_213877_ on the old entity and by a
 * particle of type f_123796_ at her x. The level's particle list is cleared first so only that
 * smoke counts. The last two cases read the owner's persistent data, where her voice history and
 * last position are kept.
 */
package com.taldalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldalix.entity.FibiEntity;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Fibi keeping up with her owner, leaving and coming back. */
class UpkeepTest {
    @Test
    void sheWalksAfterHerOwnerAndTeleportsWhenHeIsBeyondTwentyFourBlocks() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        world.tick(40);
        // Twelve blocks is inside the 24-block limit, so after 60 ticks she must have walked
        // there, ending within 4 blocks.
        world.player.moveTo(12.5, 64, 0.5, 0, 0);
        world.tick(60);
        assertTrue(fibi.m_20280_(world.player) < 4 * 4, "followed on foot");
        double x = fibi.m_20185_();
        // Going from x 12.5 to 60.5 puts him 48 blocks off, past 24. Two ticks are too few to walk
        // that far, so she must have jumped more than 20 blocks and landed within 25.
        world.player.moveTo(60.5, 64, 0.5, 0, 0);
        world.tick(2);
        assertTrue(fibi.m_20280_(world.player) <= 25 * 25 && fibi.m_20185_() - x > 20, "teleported");
    }

    @Test
    void farFromSpawnSheIsSummonedKeepsUpOnALongWalkAndLeavesThereWhenTheBladeIsPutAway() {
        TestWorld world = new TestWorld();
        // 400 blocks out on x and 250 on z, far from the usual spawn at 0.5, 0.5.
        world.player.moveTo(400.5, 64, -250.5, 0, 0);
        FibiEntity fibi = world.summon();
        // 300 steps of one block, two ticks each, take the owner 300 blocks in 600 ticks.
        for (int step = 0; step < 300; step++) {
            world.player.m_6021_(world.player.m_20185_() + 1, 64, world.player.m_20189_());
            world.tick(2);
        }
        assertTrue(fibi.m_20280_(world.player) <= 25 * 25, "kept up");
        // Emptying the main hand puts the blade away; one tick later she must be gone.
        world.player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        world.tick(1);
        assertTrue(fibi.m_213877_());
    }

    @Test
    void sheLeavesInSmokeWhenTheOwnerSwitchesBladeSpectatesLogsOutChangesDimensionOrDies() {
        // The blade switch and spectating are seen on the owner's next tick; the other three at once, by their events.
        List<Consumer<TestWorld>> departures = List.of(
                world -> {
                    world.player.m_8061_(EquipmentSlot.MAINHAND, TestWorld.blade("xiaofeibi", 0));
                    world.tick(1);
                },
                world -> {
                    world.player.setGameMode(GameType.SPECTATOR);
                    world.tick(1);
                },
                world -> world.server.getPlayerList().remove(world.player),
                world -> world.player.changeDimension(world.server.getLevel(Level.NETHER)),
                world -> world.player.m_6469_(DamageSource.generic(), 1000.0F));
        // Removing the player from the player list is how logging out is exercised here.
        for (Consumer<TestWorld> departure : departures) {
            TestWorld world = new TestWorld();
            FibiEntity fibi = world.summon();
            // Cleared so that the smoke check below sees only particles made by the departure.
            world.level.particles.clear();
            departure.accept(world);
            assertTrue(fibi.m_213877_());
            // Matching her x ties the smoke to where she stood when she left.
            assertTrue(world.level.particles.stream().anyMatch(p -> p.type() == ParticleTypes.f_123796_ && p.x() == fibi.m_20185_()));
        }
    }

    @Test
    void aRespawnedOwnerCarriesHerVoiceHistory() {
        TestWorld world = new TestWorld();
        world.summon();
        world.tick(5);
        // The history compound her greeting wrote into the owner's persistent data.
        CompoundTag history = world.player.getPersistentData().m_128469_("TaldaLixVoiceHistory");
        assertTrue(history.m_128441_("Sound"), "her greeting was remembered on the owner");
        // Respawning yields a new ServerPlayer, whose persistent data must hold the same history
        // text.
        ServerPlayer respawned = world.server.getPlayerList().respawn(world.player);
        assertEquals(history.toString(), respawned.getPersistentData().m_128469_("TaldaLixVoiceHistory").toString());
    }

    @Test
    void aMissingFibiIsWaitedForFortyTicksOrAHundredWhenHerSpotIsNotTicking() {
        for (int grace : new int[] {40, 100}) {
            TestWorld world = new TestWorld();
            FibiEntity fibi = world.summon();
            UUID first = fibi.m_20148_();
            // onEntityRemoved drops her from the level without any departure, so the owner is left
            // waiting for her.
            world.level.onEntityRemoved(fibi);
            // For the 100-tick case her last position is set to x 1000, far from the player, where
            // her spot is not ticking; this gives the longer wait.
            if (grace == 100) world.player.getPersistentData().putLong("TaldaLixFibiPosition", new BlockPos(1000, 64, 0).asLong());
            // With grace - 1 ticks (39 or 99) there is still no Fibi. Two more ticks (41 or 101)
            // bind a new one with a new UUID.
            world.tick(grace - 1);
            assertNull(world.fibi(), "still waiting after " + (grace - 1));
            world.tick(2);
            assertNotNull(world.fibi());
            assertNotEquals(first, world.fibi().m_20148_());
        }
    }
}
