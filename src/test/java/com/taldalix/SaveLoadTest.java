/*
 * Checks that a Fibi written into a CompoundTag and read back into a new entity keeps her state,
 * and that reading clamps or drops some values. Each test writes with m_7380_. It then builds a
 * fresh Fibi in the same TestWorld level through load, which feeds it the tag with m_7378_. The
 * zombie the saved threat points at is therefore still in that level when the copy loads.
 */
package com.taldalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldalix.entity.FibiEntity;
import com.taldalix.entity.FibiExpression;
import com.taldalix.registry.EntityRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

/** m_7380_ and m_7378_ round trips. */
class SaveLoadTest {
    private static FibiEntity load(TestWorld world, CompoundTag tag) {
        // The copy is created in the given world's level rather than a new TestWorld, so the
        // zombie from the test is still reachable, which the assertSame on the threat depends on.
        FibiEntity loaded = EntityRegistry.FIBI.get().create(world.level);
        loaded.m_7378_(tag);
        return loaded;
    }

    @Test
    void savingAndLoadingKeepsMoodBindingThreatIntroAndVoiceHistory() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        world.tick(5);
        Zombie zombie = world.spawn(EntityType.ZOMBIE, fibi.m_20185_() + 2, fibi.m_20189_());
        // One point of damage from the zombie leaves her ANGRY with the zombie as her threat, the
        // state the tag must carry across.
        fibi.m_6469_(DamageSource.mobAttack(zombie), 1.0F);
        CompoundTag saved = new CompoundTag();
        fibi.m_7380_(saved);
        assertTrue(saved.m_128471_("FibiIntroVoicePlayed"));
        assertTrue(saved.m_128469_("TaldaLixVoiceHistory").m_128441_("Sound"));

        FibiEntity loaded = load(world, saved);
        assertEquals(FibiExpression.ANGRY, loaded.getFibiExpression());
        assertEquals(fibi.getMoodTicks(), loaded.getMoodTicks());
        assertTrue(loaded.isBladeBound());
        assertEquals(world.player.m_20148_(), loaded.getBladeOwnerId());
        assertSame(zombie, loaded.getThreat());
        CompoundTag again = new CompoundTag();
        loaded.m_7380_(again);
        // Writing the loaded copy again must give the same text, so a round trip loses, adds or
        // changes no field.
        assertEquals(saved.toString(), again.toString());
    }

    @Test
    void moodTicksAreClampedAndFearSurvivesOnlyWithSadness() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        Zombie zombie = world.spawn(EntityType.ZOMBIE, fibi.m_20185_() + 2, fibi.m_20189_());
        fibi.m_21153_(30.0F);
        // Health is set to 30 before a 15-point hit, so the hit takes half of it; the saved state
        // comes back frightened.
        fibi.m_6469_(DamageSource.mobAttack(zombie), 15.0F);
        CompoundTag saved = new CompoundTag();
        fibi.m_7380_(saved);
        // The mood ticks are overwritten with 999 by hand to exercise the limit on load: the
        // loaded Fibi reports 240.
        saved.m_128405_("FibiMoodTicks", 999);
        FibiEntity loaded = load(world, saved);
        assertEquals(240, loaded.getMoodTicks());
        assertTrue(loaded.isFrightened());

        // Only the expression id is rewritten to ANGRY, with the fear fields left as saved. The
        // loaded Fibi must then not be frightened: fear is kept only alongside the sad expression.
        saved.m_128405_("FibiExpression", FibiExpression.ANGRY.id());
        assertFalse(load(world, saved).isFrightened());
    }
}
