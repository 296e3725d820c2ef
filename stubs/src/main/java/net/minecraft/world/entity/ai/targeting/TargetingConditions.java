// Stand-in for Minecraft's TargetingConditions: a range and a selector that decide which entities count as targets.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    private double range = -1;
    private Predicate<LivingEntity> selector;

    public static TargetingConditions forCombat() { return new TargetingConditions(); }
    public TargetingConditions range(double range) { this.range = range; return this; }
    public TargetingConditions m_26888_(Predicate<LivingEntity> selector) { this.selector = selector; return this; }

    /**
     * Skips vanilla's line-of-sight, ally, peaceful and invisibility-range checks.
     */
    public boolean test(LivingEntity attacker, LivingEntity target) {
        return attacker != target && target.m_6084_() && (range < 0 || attacker.m_20280_(target) <= range * range)
                && (selector == null || selector.test(target));
    }
}
