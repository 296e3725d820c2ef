/*
 * Exercises how Fibi's expression, health and targeting respond to hits from a zombie, her owner,
 * a second player, damage with no attacker and an arrow, and to a right-click and passing ticks.
 * Each test builds its own TestWorld and summons Fibi, and the test player acts as her owner.
 * Before each repeated hit, invulnerableTime is reset to 0 so the damage cooldown does not swallow
 * the hit. The thresholds checked are below 20 health to flee, below 10 to be dismissed, a cap of
 * 10 on player hits, a quarter of an arrow's knockback and one health healed per hundred ticks.
 */
package com.taldalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldalix.entity.FibiEntity;
import com.taldalix.entity.FibiExpression;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

/** How Fibi's mood answers hits, touches and time. */
class MoodTest {
    /**
     * The helper's zombie gets a zero base value on this attribute, so distance checks only credit
     * Fibi's own moves.
     */
    private static Zombie standingZombie(TestWorld world, double x, double z) {
        Zombie zombie = world.spawn(EntityType.ZOMBIE, x, z);
        zombie.setBaseAttribute(Attributes.f_22279_, 0.0);
        return zombie;
    }

    @Test
    void aStrangersHitAngersHerAndBelowTwentyHealthSheFleesFrightened() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        Zombie zombie = standingZombie(world, fibi.m_20185_() + 2, fibi.m_20189_());
        zombie.m_7327_(fibi);
        assertEquals(FibiExpression.ANGRY, fibi.getFibiExpression());
        assertSame(zombie, fibi.m_5448_());

        // At 22 health, one more zombie hit takes her below 20; she turns sad and frightened and
        // drops the zombie as her target.
        fibi.m_21153_(22.0F);
        fibi.invulnerableTime = 0;
        zombie.m_7327_(fibi);
        assertEquals(FibiExpression.SAD, fibi.getFibiExpression());
        assertTrue(fibi.isFrightened());
        assertNull(fibi.m_5448_());
        // The m_20280_ value must rise by more than 4 over ten ticks, which the message reads as
        // moving away.
        double before = fibi.m_20280_(zombie);
        world.tick(10);
        assertTrue(fibi.m_20280_(zombie) > before + 4, "moved away from the zombie");
    }

    @Test
    void theOwnersHitsNeverMakeHimATargetAndPlayerHitsAreCappedAtTen() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        // A 50 attack value would hit far harder, but the cap leaves her at 90 of the 100 she
        // starts with.
        world.player.setBaseAttribute(Attributes.f_22281_, 50.0);
        world.player.attack(fibi);
        assertEquals(90.0F, fibi.m_21223_());
        assertEquals(FibiExpression.ANGRY, fibi.getFibiExpression());
        // She stays angry, yet after five ticks she still has no target, so the owner is never
        // attacked back.
        world.tick(5);
        assertNull(fibi.m_5448_());
    }

    @Test
    void sheTurnsOnAStrangerInSurvivalButNotInCreativeNorOnPeaceful() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        // A second player, placed 2 blocks from Fibi, plays the stranger.
        ServerPlayer stranger = world.server.getPlayerList().placeNewPlayer("Alex", fibi.m_20185_() + 2, fibi.m_20189_());
        stranger.setGameMode(GameType.CREATIVE);
        stranger.attack(fibi);
        assertNull(fibi.m_5448_());
        stranger.setGameMode(GameType.SURVIVAL);
        // Either creative mode or peaceful difficulty alone keeps her from turning on him; only
        // survival on normal does.
        world.server.setDifficulty(Difficulty.PEACEFUL, false);
        fibi.invulnerableTime = 0;
        stranger.attack(fibi);
        assertNull(fibi.m_5448_());
        world.server.setDifficulty(Difficulty.NORMAL, false);
        fibi.invulnerableTime = 0;
        stranger.attack(fibi);
        assertSame(stranger, fibi.m_5448_());
    }

    @Test
    void damageWithNoAttackerSaddensHerAndBelowTenHealthSheIsDismissed() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        // Damage with no attacker leaves her sad but not frightened, at 98 health, far above 20.
        fibi.m_6469_(DamageSource.generic(), 2.0F);
        assertEquals(FibiExpression.SAD, fibi.getFibiExpression());
        assertFalse(fibi.isFrightened());
        fibi.m_21153_(12.0F);
        fibi.invulnerableTime = 0;
        // From 12, a 5-point hit leaves 7, below 10, so m_213877_ must report true.
        fibi.m_6469_(DamageSource.generic(), 5.0F);
        assertTrue(fibi.m_213877_());
    }

    @Test
    void anArrowsKnockbackOnHerIsCutToAQuarter() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        fibi.m_6021_(3.5, 64, 0.5);
        Zombie archer = standingZombie(world, fibi.m_20185_() - 6, fibi.m_20189_());
        Zombie other = standingZombie(world, fibi.m_20185_(), fibi.m_20189_() + 6);
        Zombie otherArcher = standingZombie(world, other.m_20185_() - 6, other.m_20189_());
        // The same shot runs twice, once at Fibi and once at a plain zombie 6 blocks away. Each
        // target has its own archer 6 blocks back on x, knockback 2 and a 0.4 motion along x, and
        // pushed records each target's x motion one tick later.
        double[] pushed = new double[2];
        Zombie[] archers = {archer, otherArcher};
        net.minecraft.world.entity.LivingEntity[] targets = {fibi, other};
        for (int i = 0; i < 2; i++) {
            Arrow arrow = EntityType.ARROW.create(world.level);
            // The arrow starts half a block short on x and half a block up, so it reaches the
            // target within the single tick.
            arrow.moveTo(targets[i].m_20185_() - 0.5, targets[i].m_20186_() + 0.5, targets[i].m_20189_(), 0, 0);
            arrow.setOwner(archers[i]);
            arrow.setKnockback(2);
            arrow.setNoGravity(true);
            arrow.m_20256_(new net.minecraft.world.phys.Vec3(0.4, 0, 0));
            // Zeroing the target's motion first leaves the recorded x motion as the push alone.
            targets[i].m_20256_(net.minecraft.world.phys.Vec3.ZERO);
            world.level.m_7967_(arrow);
            world.tick(1);
            pushed[i] = targets[i].m_20184_().x;
        }
        assertTrue(pushed[1] > 0.5);
        // Fibi's push must be a quarter of the zombie's within 1e-6; for example, 0.6 for the
        // zombie means 0.15 for her.
        assertEquals(pushed[1] / 4, pushed[0], 1.0E-6);
    }

    @Test
    void rightClickingGreetsHerUnlessSheIsAngry() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        world.tick(40);
        // The expression is set directly before each right-click, so the result depends only on
        // that starting mood.
        fibi.setFibiExpression(FibiExpression.NEUTRAL);
        world.player.interactOn(fibi, InteractionHand.MAIN_HAND);
        assertEquals(FibiExpression.HAPPY, fibi.getFibiExpression());
        assertTrue(fibi.isFibiWaving());

        world.tick(40);
        // An ANGRY start blocks the greeting: the expression stays ANGRY and no wave starts.
        fibi.setFibiExpression(FibiExpression.ANGRY);
        world.player.interactOn(fibi, InteractionHand.MAIN_HAND);
        assertEquals(FibiExpression.ANGRY, fibi.getFibiExpression());
        assertFalse(fibi.isFibiWaving());
    }

    @Test
    void herMoodRunsOutToNeutralAndRestHealsOneEveryHundredTicks() {
        TestWorld world = new TestWorld();
        FibiEntity fibi = world.summon();
        fibi.m_21153_(50.0F);
        // Subtracting f_19797_ brings her to 199 however many ticks summon already ran; at 199 she
        // is still HAPPY and at 50, and at 200 both change.
        world.tick(199 - fibi.f_19797_);
        assertEquals(FibiExpression.HAPPY, fibi.getFibiExpression());
        assertEquals(50.0F, fibi.m_21223_());
        world.tick(1);
        assertEquals(FibiExpression.NEUTRAL, fibi.getFibiExpression());
        assertEquals(51.0F, fibi.m_21223_());
        // Healing then comes every hundred ticks, so she holds 51 through 299 and reaches 52 at
        // 300.
        world.tick(99);
        assertEquals(51.0F, fibi.m_21223_());
        world.tick(1);
        assertEquals(52.0F, fibi.m_21223_());
    }
}
