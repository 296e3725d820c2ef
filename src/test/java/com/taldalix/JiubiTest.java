/*
 * Checks the jiubi slash art of the feibi blade held by the test player. A full charge released
 * through doChargeAction must select the jiubi combo and play one of four sounds. It must also
 * surround a chosen centre with a ring of summoned swords and drop judgement cuts on enemies. The
 * first test places a near zombie, a 40-health zombie, a zombie at x 40.5 and nine weak zombies to
 * check the ring's centre, the cap on cuts and their order. The second test runs with no enemies
 * at all.
 */
package com.taldalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import mods.flammpfeil.slashblade.entity.EntityJudgementCut;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** feibi's slash art jiubi. */
class JiubiTest {
    private static <T extends Entity> List<T> spawned(TestWorld world, Class<T> type) {
        // Compares the exact runtime class, so subclasses of the sword or cut types are not
        // counted.
        return world.level.allEntities().stream().filter(e -> e.getClass() == type).map(type::cast).toList();
    }

    private static Vec3 centre(LivingEntity entity) {
        // Adds half the bounding-box height to m_20182_; both the ring and the cuts are measured
        // against this point.
        return entity.m_20182_().m_82520_(0, entity.getBbHeight() / 2, 0);
    }

    /** Charges the held feibi fully and releases it. */
    private static ISlashBladeState release(TestWorld world) {
        ISlashBladeState blade = TestWorld.state(world.player.m_21205_());
        // Passing getFullChargeTicks as the charge makes this a full charge.
        blade.doChargeAction(world.player, blade.getFullChargeTicks(world.player));
        assertEquals(new ResourceLocation("taldalix", "jiubi"), blade.getComboSeq());
        // Any of the sound paths 1 to 4 passes, so whichever of the four is played satisfies the
        // test.
        assertTrue(world.level.sounds.stream().anyMatch(s -> Set.of("1", "2", "3", "4").contains(s.sound().m_11660_().m_135815_())));
        return blade;
    }

    private static void assertRing(List<EntityAbstractSummonedSword> swords, Vec3 centre, double damage) {
        // Every ring holds exactly 50 swords, each 4.5 blocks from the centre, with its motion
        // pointing back at the centre within 1e-3.
        assertEquals(50, swords.size());
        for (EntityAbstractSummonedSword sword : swords) {
            Vec3 out = sword.m_20182_().m_82546_(centre);
            assertEquals(4.5, out.length(), 1.0E-6);
            assertTrue(sword.m_20184_().m_82541_().m_82557_(out.m_82541_().m_82490_(-1)) < 1.0E-3, "flies inward");
            // Each sword's damage must equal the base attack modifier that the caller passes in.
            assertEquals(damage, sword.getDamage(), 1.0E-6);
        }
    }

    @Test
    void releasingFeibiRingsTheHealthiestEnemyWithSwordsAndCutsTheEnemies() {
        TestWorld world = new TestWorld();
        world.summon();
        Zombie near = world.spawn(EntityType.ZOMBIE, 8.5, 0.5);
        Zombie strong = world.spawn(EntityType.ZOMBIE, 0.5, 12.5);
        // Setting both values to 40 makes this zombie the healthiest, even though it is 12 blocks
        // away and the near one is 8.
        strong.setBaseAttribute(Attributes.f_22276_, 40.0);
        strong.m_21153_(40.0F);
        world.spawn(EntityType.ZOMBIE, 40.5, 0.5);
        // Nine zombies at 5 health bring the count to twelve, above the limit of ten cuts.
        for (int i = 0; i < 9; i++) world.spawn(EntityType.ZOMBIE, -6.5, i - 4.5).m_21153_(5.0F);
        ISlashBladeState blade = release(world);

        assertRing(spawned(world, EntityAbstractSummonedSword.class), centre(strong), blade.getBaseAttackModifier());
        List<Vec3> cuts = spawned(world, EntityJudgementCut.class).stream().map(Entity::m_20182_).toList();
        assertEquals(10, cuts.size(), "at most ten cuts");
        // Cuts are ordered by health: the 40-health zombie comes first, then the near zombie at
        // its default health of 20, ahead of the ones at 5.
        assertEquals(List.of(centre(strong), centre(near)), cuts.subList(0, 2), "the healthiest first");
    }

    @Test
    void withNoEnemyTheRingCentresOnThePlayerAndNoCutFalls() {
        TestWorld world = new TestWorld();
        world.summon();
        ISlashBladeState blade = release(world);
        // With no enemy, the player's own centre is used and the ring is otherwise the same.
        assertRing(spawned(world, EntityAbstractSummonedSword.class), centre(world.player), blade.getBaseAttackModifier());
        assertTrue(spawned(world, EntityJudgementCut.class).isEmpty());
    }
}
