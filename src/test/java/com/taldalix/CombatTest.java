/*
 * Checks with JUnit how Fibi takes up her owner's fights and how her sword combat behaves. Each
 * test builds a fresh TestWorld and gets a Fibi from world.summon. The tests either tick the
 * world, so her goals and combat run by themselves, or call FibiSwordCombat's approach and attack
 * directly and then read her combo name, the input commands she holds, or the entities in the
 * level. Most targets come from dummy, which sets a zombie's f_22279_ to zero and its f_22276_ and
 * m_21153_ values to 10000.
 */
package com.taldalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldalix.entity.FibiEntity;
import com.taldalix.entity.FibiExpression;
import com.taldalix.registry.EntityRegistry;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import mods.flammpfeil.slashblade.ability.Untouchable;
import mods.flammpfeil.slashblade.capability.inputstate.CapabilityInputState;
import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import mods.flammpfeil.slashblade.entity.EntityBlisteringSwords;
import mods.flammpfeil.slashblade.entity.EntityHeavyRainSwords;
import mods.flammpfeil.slashblade.entity.EntitySpiralSwords;
import mods.flammpfeil.slashblade.entity.EntityStormSwords;
import mods.flammpfeil.slashblade.util.InputCommand;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Fibi taking her owner's fights and fighting them with her sword. */
class CombatTest {
    private static Zombie dummy(TestWorld world, double x, double z) {
        Zombie zombie = world.spawn(EntityType.ZOMBIE, x, z);
        zombie.setBaseAttribute(Attributes.f_22279_, 0.0);
        zombie.setBaseAttribute(Attributes.f_22276_, 10000.0);
        zombie.m_21153_(10000.0F);
        return zombie;
    }

    @Test
    void sheTakesTheMobHerOwnerHitsIsHurtByOrIsTargetedBy() {
        // The three cases in order: the owner attacks the zombie, the zombie strikes the owner,
        // and the zombie makes the owner its target.
        List<BiConsumer<TestWorld, Zombie>> fights = List.of(
                (world, zombie) -> world.player.attack(zombie),
                (world, zombie) -> zombie.m_7327_(world.player),
                (world, zombie) -> zombie.m_6710_(world.player));
        for (BiConsumer<TestWorld, Zombie> fight : fights) {
            // A fresh world for each case, so a target from one case cannot carry over into the
            // next.
            TestWorld world = new TestWorld();
            FibiEntity fibi = world.summon();
            Zombie zombie = world.spawn(EntityType.ZOMBIE, 6.5, 0.5);
            fight.accept(world, zombie);
            // A single tick must be enough for her to take the target and turn ANGRY.
            world.tick(1);
            assertSame(zombie, fibi.m_5448_());
            assertEquals(FibiExpression.ANGRY, fibi.getFibiExpression());
        }
    }

    @Test
    void sheClosesInAndCutsHerTargetDownThenCheers() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        Zombie zombie = world.spawn(EntityType.ZOMBIE, 9.5, 0.5);
        zombie.setBaseAttribute(Attributes.f_22279_, 0.0);
        fibi.assistOwner(world.player, zombie);
        Set<String> combos = new HashSet<>();
        // Runs at most 200 ticks and stops once the zombie dies, recording every combo name she
        // shows along the way.
        for (int i = 0; i < 200 && zombie.m_6084_(); i++) {
            world.tick(1);
            combos.add(fibi.getFibiCombo().m_135815_());
        }
        assertFalse(zombie.m_6084_());
        assertTrue(combos.contains("rapid_slash"), combos.toString());
        // One more tick after the kill is needed before she turns HAPPY.
        world.tick(1);
        assertEquals(FibiExpression.HAPPY, fibi.getFibiExpression());
    }

    @Test
    void herApproachRushesFirstAndThenBlinksBesideAFarTarget() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        Zombie zombie = dummy(world, 15.5, 0.5);
        // The first approach call against a target 15 blocks off is the rush, which shows as
        // rapid_slash.
        fibi.getSwordCombat().approach(zombie);
        assertEquals("rapid_slash", fibi.getFibiCombo().m_135815_());
        fibi.getSwordCombat().approach(zombie);
        // The second call blinks her to 2 blocks from the target, within 1e-6, and leaves her
        // untouchable.
        assertEquals(2.0, Math.sqrt(fibi.m_20280_(zombie)), 1.0E-6);
        assertTrue(Untouchable.isUntouchable(fibi));
    }

    @Test
    void attacksStepThroughCombosWithArtsEveryFourthAndAChargeEverySeventh() {
        // The target stands out of reach behind a wall, so only these calls attack.
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        fibi.setBaseAttribute(Attributes.f_22279_, 0.0);
        // A stone column three blocks high at x 11 stands on the line to the target at x 22.5.
        for (int y = 64; y <= 66; y++) world.level.setBlock(new BlockPos(11, y, 0), Blocks.STONE.defaultBlockState());
        fibi.assistOwner(world.player, dummy(world, 22.5, 0.5));
        // The live set of commands she holds, read again after each attack call.
        EnumSet<InputCommand> held = fibi.getCapability(CapabilityInputState.INPUT_STATE).orElse(null).getCommands();
        String[] combos = new String[9];
        Set<InputCommand> before = Set.of();
        for (int attack = 1; attack <= 8; attack++) {
            // Five ticks between attacks, and ten before the eighth so that the charge pressed at
            // the seventh has been let go down to R_DOWN alone.
            world.tick(attack == 8 ? 10 : 5);
            if (attack == 8) assertEquals(EnumSet.of(InputCommand.R_DOWN), held, "the charge was released");
            before = EnumSet.copyOf(held);
            assertTrue(fibi.getSwordCombat().attack());
            combos[attack] = fibi.getFibiCombo().m_135815_();
            // Attacks 4 and 8 are arts, which must leave the held commands just as they were
            // before the call.
            if (attack % 4 == 0) assertEquals(before, held, "an art presses nothing");
            if (attack == 7) assertEquals(EnumSet.of(InputCommand.SNEAK, InputCommand.R_DOWN), held, "the charge");
        }
        assertEquals(List.of("combo_a1", "combo_a2", "combo_c"), List.of(combos[1], combos[2], combos[3]));
        // The arts at 4 and 8 still show one of these four combo names.
        assertTrue(Set.of("combo_a1", "combo_a2", "combo_c", "rapid_slash").containsAll(List.of(combos[4], combos[8])));
    }

    @Test
    void herSwordVolleysCycleThroughFiveFormations() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        fibi.setBaseAttribute(Attributes.f_22279_, 0.0);
        fibi.assistOwner(world.player, dummy(world, 8.5, 0.5));
        Map<Class<?>, Set<Integer>> swords = new HashMap<>();
        // 400 ticks give five formations of 80 ticks each; entity ids are gathered by exact class,
        // so each formation is counted on its own.
        for (int i = 0; i < 5 * 80; i++) {
            world.tick(1);
            for (Entity entity : world.level.allEntities()) {
                if (entity instanceof EntityAbstractSummonedSword) swords.computeIfAbsent(entity.getClass(), k -> new HashSet<>()).add(entity.m_19879_());
            }
        }
        // One plain summoned sword and six of each of the four formations.
        assertEquals(1, swords.get(EntityAbstractSummonedSword.class).size());
        for (Class<?> formation : List.of(EntitySpiralSwords.class, EntityStormSwords.class, EntityBlisteringSwords.class, EntityHeavyRainSwords.class)) {
            assertEquals(6, swords.get(formation).size(), formation.getSimpleName());
        }
    }

    @Test
    void herHitsLandOnlyOnHerTargetAndMobsAimingAtHerOrHerOwner() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        Zombie atOwner = dummy(world, 3.5, 0.5);
        Villager villager = world.spawn(EntityType.VILLAGER, 2.5, 2.5);
        FibiEntity other = world.spawn(EntityRegistry.FIBI.get(), -2.5, -2.5);
        // The villager and the other Fibi aim at the owner too, so only their own rules refuse them.
        for (net.minecraft.world.entity.Mob mob : List.of(atOwner, villager, other)) mob.m_6710_(world.player);
        Zombie target = dummy(world, 0.5, 3.5);
        fibi.assistOwner(world.player, target);
        Zombie atHer = dummy(world, -2.5, 0.5);
        atHer.m_6710_(fibi);
        Zombie bystander = dummy(world, 0.5, -3.5);
        // Each hit comes as a mob attack from her, and the boolean each damage call returns is
        // what gets checked.
        DamageSource sword = DamageSource.mobAttack(fibi);
        for (LivingEntity victim : List.of(target, atHer, atOwner)) assertTrue(victim.m_6469_(sword, 1.0F));
        // The bystander aims at nobody, and neither the owner, nor another Fibi, nor a villager
        // may be hit even when they aim at the owner.
        for (LivingEntity victim : List.of(bystander, world.player, other, villager)) assertFalse(victim.m_6469_(sword, 1.0F));
    }
}
