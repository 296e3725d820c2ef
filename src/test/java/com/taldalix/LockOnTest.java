/*
 * Checks that a player's slash blade never keeps Fibi as its lock-on target, by three routes. The
 * sneak input picks the zombie rather than her. An id set directly is cleared on the next world
 * tick, and an input change event clears it at once. The second test captures System.err while
 * FibiLockOnHandler.registerInputCompatibility runs. It fails if either fallback message was
 * printed.
 */
package com.taldalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.taldalix.entity.FibiEntity;
import com.taldalix.event.FibiLockOnHandler;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.EnumSet;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.InputCommandEvent;
import mods.flammpfeil.slashblade.util.InputCommand;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

/** A player's blade never stays locked on to Fibi. */
class LockOnTest {
    @Test
    void theLockOnKeyPassesOverFibiAndAnyLockOnHerIsDropped() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        Zombie zombie = world.spawn(EntityType.ZOMBIE, 6.5, 0.5);
        ISlashBladeState blade = TestWorld.state(world.player.m_21205_());
        InputCommandEvent.onInputChange(world.player, EnumSet.of(InputCommand.SNEAK));
        assertSame(zombie, blade.getTargetEntity(world.level));

        // Setting the id directly bypasses the selector, so only the tick handling can clear it
        // back to -1.
        blade.setTargetEntityId(fibi);
        world.tick(1);
        assertEquals(-1, blade.getTargetEntityId(), "cleared on the next player tick");
        blade.setTargetEntityId(fibi);
        // An empty input set still fires the event, and that alone clears the id without any tick.
        InputCommandEvent.onInputChange(world.player, EnumSet.noneOf(InputCommand.class));
        assertEquals(-1, blade.getTargetEntityId(), "cleared at once by the input event");
    }

    @Test
    void inputCompatibilityAttachesToSlashBladesEventWithoutTheFallbackWarning() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            FibiLockOnHandler.registerInputCompatibility();
        } finally {
            // Restoring System.err in finally means a failing registration cannot leave later
            // output going into the capture.
            System.setErr(err);
        }
        assertFalse(log.toString().contains("Could not attach") || log.toString().contains("unavailable"), log.toString());
    }
}
