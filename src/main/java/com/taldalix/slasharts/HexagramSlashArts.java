/*
 * Runs a server-side special attack for the blade in the user's main hand: it gathers hostile or
 * linked living entities around the user, rings the healthiest one (or the user when none qualify)
 * with 50 summoned swords flying inward, drops judgement cuts on up to ten targets, and plays a
 * random registered sound. All swords deal the blade's base attack modifier. Colours come from two
 * random endpoints with full red; each sword gets a jittered blend between them, dimmed to a
 * fifth, while the cuts use the first endpoint undimmed.
 */
package com.taldalix.slasharts;

import com.taldalix.entity.FibiEntity;
import com.taldalix.registry.SoundRegistry;

import java.util.Comparator;
import java.util.List;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import mods.flammpfeil.slashblade.entity.EntityJudgementCut;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class HexagramSlashArts {
    private static final int SWORD_COUNT = 50;
    private static final int JUDGEMENT_CUT_LIMIT = 10;
    private static final double TARGET_RADIUS = 25;
    private static final double FORMATION_RADIUS = 4.5;
    private static final float SPEED = 1;
    private static final float SWORD_BRIGHTNESS = 0.2F;

    public static void doHexagram(LivingEntity user) {
        Level level = user.level();
        // Entities are only spawned by the server, so a client-side call does nothing.
        if (level.isClientSide) {
            return;
        }

        // Without a blade state on the main-hand item nothing happens at all, including the sound.
        user.getMainHandItem().getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
            double damage = state.getBaseAttackModifier();
            RandomSource random = user.getRandom();
            int gradientStart = randomGradientColor(random);
            int gradientEnd = randomGradientColor(random);
            List<LivingEntity> targets = findTargets(level, user, state.getTargetEntity(level));
            // The target list is sorted highest health first, so the ring centres on the
            // healthiest target's mid-height, or on the user's own mid-height when the list is
            // empty.
            Vec3 attackCenter = center(targets.isEmpty() ? user : targets.get(0));
            // A random phase rotates the whole ring so sword positions differ from cast to cast.
            double phase = random.nextDouble() * Math.PI * 2D;

            // Swords are placed evenly on a ring around the attack center and all aim inward
            for (int i = 0; i < SWORD_COUNT; i++) {
                // Each sword is 2π/50 radians (7.2 degrees) further round, so the 50 origins close
                // the circle evenly at radius 4.5.
                double angle = phase + i * Math.PI * 2D / SWORD_COUNT;
                Vec3 origin = attackCenter.add(Math.cos(angle) * FORMATION_RADIUS, 0, Math.sin(angle) * FORMATION_RADIUS);
                // Dividing by SWORD_COUNT - 1 makes progress run from exactly 0 at i = 0 to
                // exactly 1 at i = 49, so the last sword reaches the end colour; i = 24 gives
                // about 0.49.
                float progress = i / (float) (SWORD_COUNT - 1);
                int color = blendColors(gradientStart, gradientEnd, progress, random);
                addConvergingSword(level, user, origin, attackCenter, damage, random, color);
            }
            // Cuts take the undimmed start colour, unlike the swords.
            spawnJudgementCuts(level, user, targets, gradientStart);

            // SA_SOUNDS must not be empty, since nextInt(0) throws.
            SoundEvent sound = SoundRegistry.SA_SOUNDS.get(random.nextInt(SoundRegistry.SA_SOUNDS.size())).get();
            level.playSound(null, user.getX(), user.getY(), user.getZ(), sound, SoundSource.PLAYERS, 1.0F, 1.0F);
        });
    }

    /**
     * The box is a cube inflated by 25, and the squared-distance test trims it to a sphere of
     * radius 25 (625 squared). Besides monsters, an entity counts if it is the locked target, the
     * last mob the user hit or was hit by, or a mob targeting the user. Sorting is by health
     * descending, then nearer first, then entity id so equal entries keep a fixed order.
     */
    private static List<LivingEntity> findTargets(Level level, LivingEntity user, Entity lockedTarget) {
        return level.getEntitiesOfClass(LivingEntity.class, user.getBoundingBox().inflate(TARGET_RADIUS),
                        target -> target != user
                                && target.isAlive()
                                && !target.isSpectator()
                                && !(target instanceof FibiEntity)
                                && !user.isAlliedTo(target)
                                && user.distanceToSqr(target) <= TARGET_RADIUS * TARGET_RADIUS
                                && (target instanceof Enemy
                                || target == lockedTarget
                                || target == user.getLastHurtMob()
                                || target == user.getLastHurtByMob()
                                || (target instanceof Mob mob && mob.getTarget() == user))).stream()
                .sorted(Comparator.comparingDouble(LivingEntity::getHealth).reversed()
                        .thenComparingDouble(user::distanceToSqr)
                        .thenComparingInt(Entity::getId))
                .toList();
    }

    private static Vec3 center(LivingEntity target) {
        return target.position().add(0, target.getBbHeight() * 0.5, 0);
    }

    private static void addConvergingSword(
            Level level,
            LivingEntity user,
            Vec3 origin,
            Vec3 target,
            double damage,
            RandomSource random,
            int color) {
        EntityAbstractSummonedSword sword = new EntityAbstractSummonedSword(SlashBlade.RegistryEvents.SummonedSword, level);
        sword.setPos(origin);
        sword.setDamage(damage);
        sword.setOwner(user);
        sword.setColor(dimSwordColor(color));
        sword.setRoll(0);
        sword.setNoGravity(true);

        // Origins share the centre's height, so the y component is always zero and swords fly
        // horizontally toward the centre with no spread.
        Vec3 toward = target.subtract(origin);
        sword.shoot(toward.x, toward.y, toward.z, SPEED, 0);
        level.addFreshEntity(sword);
    }

    private static void spawnJudgementCuts(Level level, LivingEntity user, List<LivingEntity> targets, int color) {
        // At most ten cuts, and because the list is health-sorted they go to the ten healthiest
        // targets.
        for (int i = 0; i < Math.min(JUDGEMENT_CUT_LIMIT, targets.size()); i++) {
            EntityJudgementCut judgementCut = new EntityJudgementCut(SlashBlade.RegistryEvents.JudgementCut, level);
            judgementCut.setPos(center(targets.get(i)));
            judgementCut.setOwner(user);
            judgementCut.setColor(color);
            level.addFreshEntity(judgementCut);
        }
    }

    /**
     * Scales each channel by 0.2 with rounding and drops any alpha bits; red 255 becomes 51 and
     * blue 160 becomes 32.
     */
    private static int dimSwordColor(int color) {
        int red = Math.round(((color >> 16) & 0xFF) * SWORD_BRIGHTNESS);
        int green = Math.round(((color >> 8) & 0xFF) * SWORD_BRIGHTNESS);
        int blue = Math.round((color & 0xFF) * SWORD_BRIGHTNESS);
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * Red is fixed at 255, green falls in 105..190 and blue in 160..235.
     */
    private static int randomGradientColor(RandomSource random) {
        int red = 0xFF;
        int green = 0x69 + random.nextInt(86);
        int blue = 0xA0 + random.nextInt(76);
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * Only green and blue are blended; red is forced to 255. Each channel gets ±5 jitter, then is
     * clamped back to the ranges randomGradientColor produces. Example: start green 110, end green
     * 180, progress 0.5 gives 145, then 140..150 after jitter.
     */
    private static int blendColors(int start, int end, float progress, RandomSource random) {
        int startGreen = (start >> 8) & 0xFF;
        int startBlue = start & 0xFF;
        int endGreen = (end >> 8) & 0xFF;
        int endBlue = end & 0xFF;
        int green = Mth.clamp((int) Mth.lerp(progress, startGreen, endGreen) + random.nextInt(11) - 5, 0x69, 190);
        int blue = Mth.clamp((int) Mth.lerp(progress, startBlue, endBlue) + random.nextInt(11) - 5, 0xA0, 235);
        return 0xFF0000 | (green << 8) | blue;
    }
}
